/*
 * Maps TextExpression properties onto a three-column table and edits them. getColumnValue and
 * setColumnValue pick a column by exact string match against columnNames, and createCellEditors
 * builds one editor per column. Only the value column can be written, and each write is passed on
 * to the registered listeners.
 */
package com.obvelin.uml.support;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.widgets.Table;

public class PropertyTableSupport {
	public static final String[] columnNames = { "Name", "Value", "Type" };

	public static final String[] propertyColumnNames = { "Property Name", "Expression", "Value" };

	/**
	 * The weights 33 + 33 + 34 add up to 100, splitting the table width roughly into thirds.
	 */
	public static final ColumnLayoutData[] columnLayouts = {
			new ColumnWeightData(33), new ColumnWeightData(33),
			new ColumnWeightData(34) };

	/**
	 * A HashSet, so adding the same listener twice registers it once, and the order of
	 * notification is unspecified.
	 */
	private Set listeners = new HashSet();

	public void removeListener(ModelChangeListener listener) {
		listeners.remove(listener);
	}

	public void addListener(ModelChangeListener listener) {
		listeners.add(listener);
	}

	public boolean isValueColumn(String column) {
		return columnNames[1].equals(column);
	}

	public String getColumnValue(TextExpression property, String column) {
		if (columnNames[0].equals(column)) {
			return property.getTypeName();
		} else if (columnNames[1].equals(column)) {
			return property.getText();
		} else if (columnNames[2].equals(column)) {
			return property.getTypeBinding().getQualifiedName();
		} else {
			// Matching is exact and case-sensitive, so any name outside columnNames, including
			// null, ends up here.
			throw new UnsupportedOperationException(column);
		}
	}

	public void setColumnValue(TextExpression property, String column, String value) {
		// Writes are accepted only for the "Value" column, and the other columns throw.
		if (columnNames[1].equals(column)) {
			property.setText(value);
			// Listeners are notified after the text is set, so they see the new value.
			for (Iterator it = listeners.iterator(); it.hasNext();) {
				ModelChangeListener listener = (ModelChangeListener) it.next();
				listener.update(property);
			}
		} else {
			throw new UnsupportedOperationException(column);
		}
	}

	public static CellEditor[] createCellEditors(Table table, IType context) {
		CellEditor[] editors = new CellEditor[columnNames.length];
		// The array length follows columnNames, so each column gets its own editor, and all
		// editors share the same type context.
		for (int i = 0; i < editors.length; i++) {
			PropertyCellEditor editor = new PropertyCellEditor(table);
			editor.setType(context);
			editors[i] = editor;
		}
		return editors;
	}
}
