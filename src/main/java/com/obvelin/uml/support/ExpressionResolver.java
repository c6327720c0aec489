/*
 * Resolves a small name-expression syntax to the first element name that the ResolverContext
 * reports as contained, returning null when nothing matches. resolve picks one form by testing
 * operators in a fixed order, pipe, plus, forward arrow, reverse arrow, and otherwise treats the
 * text as a plain name or a name with a '#' suffix. The first operator found wins, so "A+B->C" is
 * split on '+' only. Suffixes after '@' and '#' are dropped, so a match returns only the name
 * part.
 */
package com.obvelin.uml.support;

import java.util.StringTokenizer;

/**
 * An expression resolver
 *  
 */
public class ExpressionResolver {
    /**
     * expr must not be null, since indexOf is called on it before any other check.
     */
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
    /**
     * Splits on '+' and tries each alternative left to right, returning the first hit. Example:
     * "X@c+Y" with only Y known checks X, then Y, and returns "Y"; a matching alternative "Y@c"
     * also returns just "Y".
     */
    public static String resolveAlternatives(String expr, ResolverContext context) {
        StringTokenizer st = new StringTokenizer(expr, "+"); //$NON-NLS-1$
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int at = token.indexOf("@"); //$NON-NLS-1$
            String elementName = at == -1 ? token : token.substring(0, at);
            if (context.contains(elementName)) {
                return elementName;
            } else if (at != -1) {
                String resolution = resolveAt(token, context);
                if (resolution != null) {
                    return resolution;
                }
            }
        }
        return null;
    }
    public static String resolveArrow(String expr, ResolverContext context) {
        int first = expr.indexOf("->"); //$NON-NLS-1$
        int last = expr.lastIndexOf("->"); //$NON-NLS-1$
        String source = null;
        String conditions = null;
        // Example: "A-S::T->B" gives first = last = 6; the source "A-S::T" is cut at the dash
        // before "::", leaving source "A", and the target is "B". Without "::" the dash search
        // starts at -1 and finds nothing, so the source is not cut.
        source = expr.substring(0, first);
        // clients-stereotypes->suppliers: a stereotype's qualified name holds "::", a client's key none
        int dash = source.lastIndexOf('-', source.indexOf("::")); //$NON-NLS-1$
        if (dash != -1) {
            conditions = source.substring(dash + 1);
            source = source.substring(0, dash);
        } else if (last != first) {
            conditions = expr.substring(first + "->".length(), last); //$NON-NLS-1$
        }
        String target = expr.substring(last + "->".length()); //$NON-NLS-1$
        StringTokenizer sraTokenizer = null;
        // Comma-separated source names are checked first, in order, and only then the target
        // names; an empty side is skipped. Example: with b and c both known, "a,b->c" returns "b".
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
    /**
     * expr must contain "<-". The left side is preferred over the right, and each side is looked
     * up as one whole name without comma splitting.
     */
    public static String resolveReverseArrow(String expr, ResolverContext context) {
        int index = expr.indexOf("<-"); //$NON-NLS-1$
        String source = expr.substring(0, index);
        String target = expr.substring(index + "<-".length()); //$NON-NLS-1$
        if (context.contains(source)) {
            return source;
        }
        if (context.contains(target)) {
            return target;
        }
        return null;
    }
    /**
     * expr must contain '@', otherwise substring(0, -1) throws; only the part before the first '@'
     * is looked up.
     */
    public static String resolveAt(String expr, ResolverContext context) {
        int index = expr.indexOf("@"); //$NON-NLS-1$
        String name = expr.substring(0, index);
        String condition = expr.substring(index + "@".length()); //$NON-NLS-1$
        if (context.contains(name)) {
            return name;
        }
        return null;
    }
    /**
     * The part before the first '|' is resolved as '+' alternatives; only if that fails is the
     * part after it, cut at the first '#', checked as a single name. Example: "A+B|C#v" tries A,
     * then B, then C.
     */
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
    /**
     * expr must contain '#'; only the name before the first '#' is looked up.
     */
    public static String resolveHash(String expr, ResolverContext context) {
        int index = expr.indexOf("#"); //$NON-NLS-1$
        String elementName = expr.substring(0, index);
        String value = expr.substring(index + "#".length()); //$NON-NLS-1$
        if (context.contains(elementName)) {
            return elementName;
        }
        return null;
    }
    /**
     * Text with a '#' goes to resolveHash; otherwise the whole expression must be a known name.
     */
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
