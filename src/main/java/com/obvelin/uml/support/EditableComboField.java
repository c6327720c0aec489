/*
 * Extends JDT's combo dialog field with a push button laid out in a third grid column, and
 * pressing the button calls the adapter with this field. The button is created lazily by
 * getButtonControl. Until then setHint only stores the label and updateEnableState skips it, and
 * the stored label and current enabled state are applied when the button is made. Both setHint and
 * updateEnableState check for disposal, so they are safe after the dialog closes.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IStringButtonAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * An editable combo field with a button beside it (e.g. to browse for a type).
 */
public class EditableComboField extends ComboDialogField {

	private final IStringButtonAdapter adapter;
	/**
	 * Button label kept until the button exists; empty by default.
	 */
	private String hint = "";
	private Button button;

	public EditableComboField(int style, IStringButtonAdapter adapter) {
		super(style);
		this.adapter = adapter;
	}

	/** Sets the label of the button. */
	public void setHint(String hint) {
		this.hint = hint;
		if (button != null && !button.isDisposed()) {
			button.setText(hint);
		}
	}

	@Override
	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		// The grid must offer at least getNumberOfControls() columns, one each for label, combo
		// and button.
		assertEnoughColumns(nColumns);
		Control label = getLabelControl(parent);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		Control combo = getComboControl(parent);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// The combo takes every column the label and button leave: 5 columns give it a span of 3.
		data.horizontalSpan = nColumns - 2;
		combo.setLayoutData(data);
		Button b = getButtonControl(parent);
		b.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		return new Control[] { label, combo, b };
	}

	@Override
	public int getNumberOfControls() {
		return 3;
	}

	/**
	 * Later calls return the same button, so the parent passed after the first call is ignored.
	 */
	public Button getButtonControl(Composite parent) {
		if (button == null) {
			button = new Button(parent, SWT.PUSH);
			button.setText(hint);
			// The new button starts with the field's enabled state, so a field disabled before its
			// controls exist also gets a disabled button.
			button.setEnabled(isEnabled());
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					adapter.changeControlPressed(EditableComboField.this);
				}
			});
		}
		return button;
	}

	@Override
	protected void updateEnableState() {
		super.updateEnableState();
		if (button != null && !button.isDisposed()) {
			button.setEnabled(isEnabled());
		}
	}
}
