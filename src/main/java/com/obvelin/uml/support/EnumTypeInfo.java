/*
 * Collects what an enum declaration offers: its AST declaration, a list of method signatures and a
 * map from constant name to constant info. The constructor locates the declaration and fills both
 * collections from one EnumMemberResolver pass. findLiteral links the two collections by matching
 * signature strings.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.EnumDeclaration;

public class EnumTypeInfo {

    private EnumDeclaration declaration;

    private List literals;

    private Map literalsByName;

    public EnumTypeInfo(IType type, IClassifierAnnotation classifierAnnotation) {
        // The declaration found for the type is assumed to be an EnumDeclaration, and the cast
        // fails otherwise.
        declaration = (EnumDeclaration) (Object) DeclarationFinder.findTypeDeclaration(type);
        EnumMemberResolver memberResolver = new EnumMemberResolver();
        memberResolver.resolve(declaration, type, classifierAnnotation);
        literals = memberResolver.getConstructors();
        literalsByName = memberResolver.getEnumConstants();
    }

    /** True if at least one of the signatures takes arguments. */
    public boolean isClean() {
        // With no signatures there is nothing that takes arguments, so the answer is false without
        // iterating.
        if (literals.isEmpty()) {
            return false;
        }
        for (Iterator it = literals.iterator(); it.hasNext();) {
            MethodSignature signature = (MethodSignature) it.next();
            if (!signature.hasNoArguments()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves a name in two steps: the map gives the constant, and its signature string picks the
     * first list entry with an equal signature. The result is null if the name is unknown, the
     * constant has no signature, or no entry matches.
     */
    public MethodSignature findLiteral(String name) {
        EnumConstantInfo constant = (EnumConstantInfo) literalsByName.get(name);
        if (constant != null) {
            String signature = constant.getSignature();
            if (signature != null) {
                for (Iterator it = literals.iterator(); it.hasNext();) {
                    MethodSignature candidate = (MethodSignature) it.next();
                    if (signature.equals(candidate.getSignature())) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    public List getLiterals() {
        return literals;
    }

    public Map getLiteralMap() {
        return literalsByName;
    }

    public EnumDeclaration getDeclaration() {
        return declaration;
    }
}
