/*
 * A two-table stereotype picker. The upper table lists the offered StereotypeEntry objects with
 * check boxes, and the checked rows are the selection. Selecting a row fills the lower table with
 * that entry's PropertyValueType values, and each value can be edited in place with a Text. Edits
 * go straight into the entry objects held as item data, so getSelectedStereotypes returns them
 * with their values. Listeners are told only when a check box changes.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * A checked list of the stereotypes offered for an element; the checked ones are selected. The
 * property values of the stereotype picked in the list are edited in a second table.
 */
public class StereotypeSelectionComposite extends Composite {

	/**
	 * The rows of this table are kept in the same order as the available list, and
	 * setSelectedStereotypes depends on that order.
	 */
	private final Table table;

	private final Table values;

	private final List available = new ArrayList();

	private final List listeners = new ArrayList();

	public StereotypeSelectionComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout());
		table = new Table(this, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 100;
		table.setLayoutData(data);
		table.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Toggling a check box notifies the listeners. Any other row selection only shows
				// that stereotype's values.
				if (event.detail == SWT.CHECK)
					fireChanged();
				else if (event.item != null)
					showValues((StereotypeEntry) event.item.getData());
			}
		});
		values = new Table(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		values.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		values.setHeaderVisible(true);
		// There are two columns: the property name and its value. The editor writes to column 1.
		new TableColumn(values, SWT.NONE).setWidth(120);
		new TableColumn(values, SWT.NONE).setWidth(200);
		final TableEditor editor = new TableEditor(values);
		editor.grabHorizontal = true;
		values.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Only one inline editor exists at a time. The previous Text is disposed on every
				// new selection.
				if (editor.getEditor() != null)
					editor.getEditor().dispose();
				final TableItem item = (TableItem) event.item;
				// No editor is opened when the table is disabled or when no row was hit.
				if (item == null || !values.isEnabled())
					return;
				final Text text = new Text(values, SWT.NONE);
				text.setText(item.getText(1));
				text.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						// Each keystroke updates both the cell and the PropertyValueType. Empty
						// text is stored as null, which convertStereotypes then leaves out.
						item.setText(1, text.getText());
						((PropertyValueType) item.getData()).setValue(text.getText().length() == 0 ? null : text.getText());
					}
				});
				editor.setEditor(text, item, 1);
				text.setFocus();
			}
		});
	}

	/** Lists the property values of the stereotype, to be edited in place. */
	private void showValues(StereotypeEntry entry) {
		// The children of the values table include any open inline editor. They are disposed
		// before the rows go away, so no editor is left pointing at a removed item.
		Control[] editors = values.getChildren();
		for (int i = 0; i < editors.length; i++)
			editors[i].dispose();
		values.removeAll();
		for (Iterator it = entry.getPropertyValues().iterator(); it.hasNext();) {
			PropertyValueType value = (PropertyValueType) it.next();
			TableItem item = new TableItem(values, SWT.NONE);
			item.setText(new String[] { value.getName(), value.getValue() == null ? "" : value.getValue() });
			item.setData(value);
		}
	}

	private void fireChanged() {
		// Listeners are notified over a copy of the list, so a listener can add listeners during
		// the callback.
		for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();)
			((StereotypeListener) it.next()).stereotypesChanged();
	}

	public void addStereotypeListener(StereotypeListener listener) {
		listeners.add(listener);
	}

	/** The {@link StereotypeEntry}s offered. */
	public void setAvailableStereotypes(List stereotypes) {
		// Replacing the offered entries rebuilds every row, which drops all existing checks.
		available.clear();
		available.addAll(stereotypes);
		table.removeAll();
		for (Iterator it = available.iterator(); it.hasNext();) {
			StereotypeEntry entry = (StereotypeEntry) it.next();
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(entry.getName());
			item.setData(entry);
		}
	}

	/** Checks the given entries; an entry not offered yet is added to the list. */
	public void setSelectedStereotypes(List stereotypes) {
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++)
			items[i].setChecked(false);
		for (Iterator it = stereotypes.iterator(); it.hasNext();) {
			StereotypeEntry entry = (StereotypeEntry) it.next();
			// indexOf relies on StereotypeEntry.equals, which compares by name. Because available
			// and the table rows grow in the same order, the index is also the row index. For
			// example, with [A,B] offered, selecting [B,C] checks row 1 and appends C as row 2.
			int index = available.indexOf(entry);
			TableItem item;
			if (index < 0) {
				available.add(entry);
				item = new TableItem(table, SWT.NONE);
				item.setText(entry.getName());
			} else {
				item = table.getItem(index);
			}
			// The row's data is replaced with the given entry, so its property values, such as
			// applied ones, win over those of the offered entry with the same name.
			item.setData(entry);
			item.setChecked(true);
		}
	}

	public List getSelectedStereotypes() {
		// Returns the entries stored as item data, in table order.
		List selected = new ArrayList();
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++)
			if (items[i].getChecked())
				selected.add(items[i].getData());
		return selected;
	}

	public Table getTable() {
		return table;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		table.setEnabled(enabled);
		values.setEnabled(enabled);
	}
}
