/*
 * A horizontal row of radio buttons whose labels and values are parallel arrays matched by index:
 * setLabels builds the buttons, setValues gives what each one stands for, and the selection is
 * written and read as values.
 */
package com.obvelin.uml.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A row of radio buttons, one per visibility; labels are shown, values are what it reads and writes.
 */
public class VisibilityRadioGroup extends Composite {

	private String[] values = new String[0];
	private Button[] buttons = new Button[0];

	public VisibilityRadioGroup(Composite parent, int style) {
		super(parent, style);
		setLayout(new RowLayout(SWT.HORIZONTAL));
	}

	public void setLabels(String[] labels) {
		// Old buttons are disposed first, so a second setLabels replaces the row instead of adding
		// to it.
		for (Control c : getChildren()) {
			c.dispose();
		}
		buttons = new Button[labels.length];
		for (int i = 0; i < labels.length; i++) {
			buttons[i] = new Button(this, SWT.RADIO);
			buttons[i].setText(labels[i]);
			// New buttons take the group's current enabled state.
			buttons[i].setEnabled(getEnabled());
		}
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public void setSelection(String value) {
		for (int i = 0; i < buttons.length; i++) {
			// Buttons past the end of values are cleared, and a value matching none of them clears
			// every button.
			buttons[i].setSelection(i < values.length && values[i].equals(value));
		}
	}

	public void setVisibility(String value) {
		setSelection(value);
	}

	public String getSelection() {
		// Only indices covered by both arrays are read; with nothing selected the answer is null.
		for (int i = 0; i < buttons.length && i < values.length; i++) {
			if (buttons[i].getSelection()) {
				return values[i];
			}
		}
		return null;
	}

	public String getValue() {
		return getSelection();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Button b : buttons) {
			b.setEnabled(enabled);
		}
	}
}
