package com.obvelin.uml.support;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Base of the label providers of tables and table trees: the first column gives the plain label.
 */
public abstract class ColumnLabelBase extends LabelProvider implements ITableLabelProvider {

	@Override
	public String getText(Object element) {
		return getColumnText(element, 0);
	}
}
