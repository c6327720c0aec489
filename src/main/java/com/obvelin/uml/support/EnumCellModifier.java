/*
 * JFace cell modifier that reports every cell of an enum-constant table as editable and forwards
 * reads and writes, per property, to a LiteralRewriter. Reads receive the model element itself.
 * Writes receive the TableItem, whose data must be the EnumConstantDeclaration.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

public class EnumCellModifier implements ICellModifier {
	public LiteralRewriter accessor;
	public EnumCellModifier(LiteralRewriter accessor){
		this.accessor = accessor;
	}
	public boolean canModify(Object element, String property) {
		return true;
	}

	  public Object getValue(Object element, String property) {
		  // Elements that are not enum constants show no value.
		  if (element instanceof EnumConstantDeclaration)
		    return this.accessor.getValue((EnumConstantDeclaration)element,property);
		  else
			  return null;	    
	  }

	  public void modify(Object element, String property, Object value) {
	    // Here JFace passes the table item rather than the element, so the declaration is taken
	    // from the item's data.
	    TableItem item = (TableItem) element;
	    EnumConstantDeclaration stmt = (EnumConstantDeclaration)item.getData();
	    
	    this.accessor.setValue(stmt,property,value);
	  }
}
