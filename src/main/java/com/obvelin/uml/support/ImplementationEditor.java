/*
 * Multi-line text control for a method body, filled from a ConstructorBuilder. setInput decides
 * whether the body may be edited and shows the warning label only when it cannot.
 */
package com.obvelin.uml.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the body of a method; the label beside it shows why it cannot be edited.
 */
public class ImplementationEditor {

	private final Text text;
	private final Label warning;

	public ImplementationEditor(Composite parent, Label warning) {
		this.warning = warning;
		text = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
	}

	public Control getControl() {
		return text;
	}

	public void setInput(ConstructorBuilder builder) {
		text.setText(builder.getBody());
		// Abstract, native and binary methods have no editable source body, so any one of them
		// makes the text read-only.
		boolean editable = !builder.isAbstract() && !builder.isNative() && !builder.isBinary();
		text.setEditable(editable);
		// The warning label is optional; when it is null, only the editable state changes.
		if (warning != null) {
			warning.setVisible(!editable);
		}
	}

	public String getImplementation() {
		return text.getText();
	}

	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
	}
}
