package com.obvelin.uml.support;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for tables that list text expressions
 */
public class ElementTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element == null || !(element instanceof TextExpression)) {
			return "";
		}
		TextExpression m = (TextExpression) element;
		// name, text, qualified type name
		if (columnIndex == 0) {
			return m.getTypeName();
		}
		else if (columnIndex == 1) {
			return m.getText();
		}
		else if (columnIndex == 2) {
			return m.getTypeBinding().getQualifiedName();
		}
		return "";
	}
}
