/*
 * Connects a JFace table's cell editing to PropertyTableSupport, which decides editable columns
 * and reads and writes the column values of each TextExpression.
 */
package com.obvelin.uml.support;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class implements a cell modifier for {@link PropertyTableSupport}.
 *
 */
public class TableCellModifier implements ICellModifier {
    
	public PropertyTableSupport editor;
	
	public TableCellModifier(PropertyTableSupport editor){
		this.editor = editor;
	}
	
	public boolean canModify(Object element, String property) {
		return editor.isValueColumn(property);
	}

	public Object getValue(Object element, String property) {
		// Rows whose element is not a TextExpression give null.
		if(element instanceof TextExpression){
			return editor.getColumnValue((TextExpression) element, property);
		}
		return null;
	}

	public void modify(Object element, String property, Object value) {
		// The element here is the TableItem, whose data is the TextExpression; the value is passed
		// on as text, and null stays null.
		TableItem item = (TableItem)element;
		TextExpression expression = (TextExpression)item.getData();
		editor.setColumnValue(expression, property, value == null? null : value.toString());
	}

}
