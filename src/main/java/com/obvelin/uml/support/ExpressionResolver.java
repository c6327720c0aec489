package com.obvelin.uml.support;

import java.util.StringTokenizer;

/**
 * An expression resolver
 *  
 */
public class ExpressionResolver {
    public static String resolve(String expr, ResolverContext context) {
        if (expr.indexOf("|") != -1) { //$NON-NLS-1$
            return resolvePipe(expr, context);
        } else if (expr.indexOf("+") != -1) { //$NON-NLS-1$
            return resolveAlternatives(expr, context);
        } else if (expr.indexOf("->") != -1) { //$NON-NLS-1$
            return resolveArrow(expr, context);
        } else if (expr.indexOf("<-") != -1) { //$NON-NLS-1$
            return resolveReverseArrow(expr, context);
        } else {
            return resolveSimple(expr, context);
        }
    }
    public static String resolveAlternatives(String expr, ResolverContext context) {
        StringTokenizer st = new StringTokenizer(expr, "+"); //$NON-NLS-1$
        while (st.hasMoreTokens()) {
            String token = (String) st.nextToken();
            String elementName = token.substring(0, token.indexOf("@")); //$NON-NLS-1$
            if (context.contains(elementName)) {
                return elementName;
            } else {
                String resolution = resolveAt(token, context);
                if (resolution != null) {
                    return resolution;
                }
            }
        }
        return null;
    }
    public static String resolveArrow(String expr, ResolverContext context) {
        StringTokenizer st = new StringTokenizer(expr, "->"); //$NON-NLS-1$
        String source = null;
        String conditions = null;
        source = st.nextToken();
        if (st.countTokens() == 2) {
            conditions = st.nextToken();
        }
        String target = st.nextToken();
        StringTokenizer sraTokenizer = null;
        if (!source.equals("")) { //$NON-NLS-1$
            sraTokenizer = new StringTokenizer(source, ","); //$NON-NLS-1$
            while (sraTokenizer.hasMoreTokens()) {
                String elementName = sraTokenizer.nextToken();
                if (context.contains(elementName)) {
                    return elementName;
                }
            }
        }
        if (!target.equals("")) { //$NON-NLS-1$
            sraTokenizer = new StringTokenizer(target, ","); //$NON-NLS-1$
            while (sraTokenizer.hasMoreTokens()) {
                String elementName = sraTokenizer.nextToken();
                if (context.contains(elementName)) {
                    return elementName;
                }
            }
        }
        return null;
    }
    public static String resolveReverseArrow(String expr, ResolverContext context) {
        StringTokenizer st = new StringTokenizer(expr, "<-"); //$NON-NLS-1$
        String source = st.nextToken();
        String target = st.nextToken();
        if (context.contains(source)) {
            return source;
        }
        if (context.contains(target)) {
            return target;
        }
        return null;
    }
    public static String resolveAt(String expr, ResolverContext context) {
        int index = expr.indexOf("@"); //$NON-NLS-1$
        String name = expr.substring(0, index);
        String condition = expr.substring(index + "@".length()); //$NON-NLS-1$
        if (context.contains(name)) {
            return name;
        }
        return null;
    }
    public static String resolvePipe(String expr, ResolverContext context) {
        int index = expr.indexOf("|"); //$NON-NLS-1$
        String name = expr.substring(0, index);
        String resolution = resolveAlternatives(name, context);
        if (resolution != null) {
            return resolution;
        }
        String otherExpr = expr.substring(index + "|".length()); //$NON-NLS-1$
        index = otherExpr.indexOf("#"); //$NON-NLS-1$
        String elementName = otherExpr;
        if (index != -1) {
            elementName = otherExpr.substring(0, index);
        }
        if (context.contains(elementName)) {
            return elementName;
        }
        return null;
    }
    public static String resolveHash(String expr, ResolverContext context) {
        int index = expr.indexOf("#"); //$NON-NLS-1$
        String elementName = expr.substring(0, index);
        String value = expr.substring(index + "#".length()); //$NON-NLS-1$
        if (context.contains(elementName)) {
            return elementName;
        }
        return null;
    }
    public static String resolveSimple(String expr, ResolverContext context) {
        if (expr.indexOf("#") != -1) { //$NON-NLS-1$
            return resolveHash(expr, context);
        } else if (context.contains(expr)) {
            return expr;
        } else {
            return null;
        }
    }
}
