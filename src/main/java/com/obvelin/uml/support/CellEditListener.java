/*
 * Reacts to selection in the owner's attribute table. When no row is selected, it copies the
 * clicked item's check state into its attribute's used flag. When a row is selected and its
 * attribute type is not FIXED, it places a Text editor over column 1. Each keystroke in that
 * editor is written back to the row text, the check box, the attribute and the owner's modified
 * flag. Any earlier cell editor is disposed first, so the shared table editor holds only the new
 * one.
 */
package com.obvelin.uml.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public final class CellEditListener extends SelectionAdapter {
	public final ItemTreeEditor owner;
	public CellEditListener(ItemTreeEditor itemTreeEditor) {
		this.owner = itemTreeEditor;
	}

	public void widgetSelected(final SelectionEvent event) {
		// The owner is marked modified before any checks, so even a FIXED row that opens no editor
		// counts as a change.
		owner.setModified(true);
		int index = owner.getTable().getSelectionIndex();
		// With no selected row the event's own item is used and only its check state is synced. No
		// editor is opened.
		if (index == -1) {
			TableItem item = (TableItem) event.item;
			((AttributeDefinition) item.getData()).setUsed(item.getChecked());
			return;
		}
		final TableItem item = owner.getTable().getItem(index);
		if (((AttributeDefinition) item.getData()).getType().equals(
				"FIXED")) { //$NON-NLS-1$
			return;
		}
		Control oldEditor = owner.getTableEditor().getEditor();
		if (oldEditor != null) {
			oldEditor.dispose();
		}
		Text newEditor = new Text(owner.getTable(), SWT.NONE);
		newEditor.setText(item.getText(1));
		newEditor.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Text text = (Text) event.getSource();
				item.setText(1, text.getText());
				// An empty value unchecks the row and marks the attribute unused. Any non-empty
				// text, such as "0", checks it and marks it used.
				boolean checked = !text.getText().equals("");
				item.setChecked(checked);
				AttributeDefinition attribute = (AttributeDefinition) item.getData();
				attribute.setValue(text.getText());
				attribute.setUsed(checked);
				owner.setModified(true);
			}
		});
		owner.getTableEditor().horizontalAlignment = SWT.LEFT;
		owner.getTableEditor().grabHorizontal = true;
		owner.getTableEditor().minimumWidth = 50;
		// Column 1 is the value column that populateTable fills. The editor spans its full width
		// but is never narrower than 50 pixels.
		owner.getTableEditor().setEditor(newEditor, item, 1);
		newEditor.setFocus();
	}

}
