/*
 * Supplies table cell text for enum constant declarations. Column 0 shows the constant's name and
 * each later column one constructor argument, both after the LiteralRewriter has resolved any
 * replacement; no column images are supplied.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class EnumConstantLabelProvider extends LabelProvider implements
        ITableLabelProvider {
    
    public LiteralRewriter source;
    
    public EnumConstantLabelProvider(LiteralRewriter source) {
        this.source = source;
    }
    
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }
    
    public String getColumnText(Object element, int columnIndex) {
        if (element instanceof EnumConstantDeclaration) {
            EnumConstantDeclaration declaration = (EnumConstantDeclaration) element;
            if (columnIndex == 0) {
                SimpleName name = declaration.getName();
                return source.resolveReplacement(name).toString();
            }else{
                // Column n shows argument n-1: for a constant with two arguments, column 2 reads
                // argument index 1 and column 3 gets an empty cell.
                int i = columnIndex - 1;
                if (i<declaration.arguments().size()){
                    Expression argument = (Expression) declaration.arguments().get(i);
                    return source.resolveReplacement(argument).toString();
                }
            }
        }
        // Non-enum elements and columns past the last argument render as empty cells.
        return ""; //$NON-NLS-1$
    }
    
}
