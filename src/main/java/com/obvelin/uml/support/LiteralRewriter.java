/*
 * Keeps edits to enum constant declarations shown in a literal table. getValue and setValue map a
 * column property to the constant's name (first column) or to one of its arguments. setValue
 * records each edit in the ASTRewrite and in the replacements map, then tells every registered
 * listener which declaration changed. getValue and resolveReplacement read the map back, so edited
 * values show in place of the node's own text. getDeclarations supplies the rows, and
 * createCellEditors supplies one text editor per column.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Table;

/**
 * Replaces the name and the arguments (literals) of enum constant
 * declarations through an ASTRewrite and notifies listeners of the changes.
 */
public class LiteralRewriter
{
    /**
     * Keyed by the original AST node (a name or an argument) and valued by the object last passed
     * to setValue for it.
     */
    public HashMap replacements = new HashMap();
    /**
     * A set, so adding the same listener twice registers it once; HashSet gives no notification
     * order.
     */
    private Set listeners = new HashSet();

    /**
     * Holds both EnumConstantDeclaration and EnumConstantInfo objects, because both addDeclaration
     * overloads add to this untyped list.
     */
    public List declarations = new ArrayList();
    public ASTRewrite rewriter;
    
    public LiteralRewriter(ASTRewrite rewriter) {
        this.rewriter = rewriter;
    }

    public void removeListener(LiteralListener listener)
    {
        listeners.remove(listener);
    }

    public void addListener(LiteralListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Returns the stored replacement for a node, or the node itself when none is stored.
     */
    public Object resolveReplacement(Object original)
    {
        Object replacement = replacements.get(original);
        if (replacement != null)
        {
            return replacement;
        }
        else
        {
            return original;
        }
    }

    public void addDeclaration(EnumConstantDeclaration declaration)
    {
        declarations.add(declaration);
    }

    public void addDeclaration(EnumConstantInfo node)
    {
        declarations.add(node);
    }

    /**
     * Column 0 is the constant's name, every further column one of its arguments.
     */
    public Object getValue(EnumConstantDeclaration element, String property)
    {
        Object ref = null; 
        
        // The property is matched by name against the column names. Index 0 selects the name and
        // index i selects argument i-1; for example, the third column (i = 2) reads
        // arguments().get(1).
        for (int i = 0; i < LiteralTableColumns.defaultColNames.length; i++) {
            final String p = LiteralTableColumns.defaultColNames[i];
            if (p.equals(property)) {
                if (i == 0) {                    
                    ref = element.getName();
                } else {
                    ref = element.arguments().get(i-1);
                }
                break;
            }
        }

        Object replacement = replacements.get(ref);
        if (replacement != null)
        {
            return replacement;
        }
        else
        {
            // An unedited value falls back to the node's toString form.
            return ref.toString();
        }
    }

    public void setValue(EnumConstantDeclaration element, String property,
            Object value)
    {
        ASTNode ref = null; 
        
        for (int i = 0; i < LiteralTableColumns.defaultColNames.length; i++) {
            final String p = LiteralTableColumns.defaultColNames[i];
            if (p.equals(property)) {
                if (i == 0) {                    
                    ref =  element.getName();
                } else {
                    ref = (ASTNode) element.arguments().get(i-1);
                }
                break;
            }
        }
        
        // An unknown property leaves ref null, and the edit is dropped without notifying any
        // listener.
        if (ref != null)
        {
            // The placeholder takes the original node's type so it can stand in the same slot; its
            // text is value.toString().
            ASTNode replacement = rewriter.createStringPlaceholder(value.toString(), ref
                    .getNodeType());
            rewriter.replace(ref, replacement, null);
            // The map keeps the raw value, not the placeholder, so getValue returns exactly what
            // was entered. A second edit of the same node overwrites the entry.
            replacements.put(ref, value);
            // Listeners run only after both the rewrite and the map hold the new value, so a
            // listener that calls getValue sees it.
            for (Iterator i = listeners.iterator(); i.hasNext();)
            {
                LiteralListener listener = (LiteralListener) i.next();
                listener.updateLiteral(element);
            }
        }
        else
        {
            return;
        }
    }

    public Object[] getDeclarations()
    {
        return declarations.toArray();
    }

    public CellEditor[] createCellEditors(Table table)
    {
        // One TextCellEditor per column, indexed like defaultColNames, so editor 0 edits the
        // constant's name.
        CellEditor[] editors = new CellEditor[LiteralTableColumns.defaultColNames.length];
        for (int i = 0; i < editors.length; i++)
        {
            editors[i] = new TextCellEditor(table);
        }
        return editors;
    }
}
