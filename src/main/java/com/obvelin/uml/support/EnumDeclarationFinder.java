package com.obvelin.uml.support;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.ITypeBinding;

/**
 * ASTVisitor variant for retrieving a particular EnumDeclaration
 * @see ASTVisitor
 * @see EnumDeclaration
 */
public class EnumDeclarationFinder extends ASTVisitor
{
    /**
     * Searches the node for the enum declaration of the provided type
     * @param node The node to search 
     * @param targetType The type whose declaration is wanted
     * @return The matching declaration or null if none is found
     */
    public EnumDeclaration findEnum(ASTNode node, IType targetType)
    {
        this.targetType = targetType;
        node.accept(this);
        EnumDeclaration enumDeclaration = found;
        found = null;
        targetType = null;
        return enumDeclaration;
    }

    public int visitCount;
    /**
     * Records the declaration whose binding matches the target type
     */
    public boolean visit(EnumDeclaration enumDecl)
    {
        ITypeBinding typeBinding = enumDecl.resolveBinding();
        IJavaElement element = typeBinding.getJavaElement();
        if (element.equals(targetType))
        {
            found = enumDecl;
            return false;
        }
        return true;
    }
    public IType targetType;
    public EnumDeclaration found;
}
