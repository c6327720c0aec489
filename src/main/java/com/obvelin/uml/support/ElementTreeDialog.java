/*
 * An element tree selection dialog whose setMode, given LIST_ONLY, allows multiple selection and
 * approves whatever is selected.
 */
package com.obvelin.uml.support;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * A tree of elements to choose from or, in mode 2, only to look at.
 */
public class ElementTreeDialog extends ElementTreeSelectionDialog {
	public static final int LIST_ONLY = 2;

	public ElementTreeDialog(Shell parent, ILabelProvider labelProvider, ITreeContentProvider contentProvider) {
		super(parent, labelProvider, contentProvider);
	}

	public void setMode(int mode) {
		// Any other mode leaves the dialog's selection settings and validator as they are.
		if (mode == LIST_ONLY) {
			setAllowMultiple(true);
			setValidator(new ISelectionStatusValidator() {
				public IStatus validate(Object[] selection) {
					// Approving every selection makes the OK status independent of what the user
					// picks.
					return Status.OK_STATUS;
				}
			});
		}
	}
}
