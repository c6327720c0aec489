/*
 * A list selection dialog whose elements are given after construction. setInput stores them, and
 * createDialogArea loads them into the viewer and checks the initial selections.
 */
package com.obvelin.uml.support;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Lets the user check some of the given resources.
 */
public class ResourceSelectionDialog extends ListSelectionDialog {

	private Object[] input = new Object[0];

	public ResourceSelectionDialog(Shell shell) {
		// The dialog is built with an empty list and no message, so the elements must come through
		// setInput before the dialog area is created.
		super(shell, new Object[0], ArrayContentProvider.getInstance(), new WorkbenchLabelProvider(), ""); //$NON-NLS-1$
	}

	public void setInput(Object[] input) {
		this.input = input;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control area = super.createDialogArea(parent);
		getViewer().setInput(input);
		// Checking must come after setInput, because the viewer can check only elements that are
		// in its input.
		getViewer().setCheckedElements(getInitialElementSelections().toArray());
		return area;
	}
}
