/*
 * Wraps the JDT type selection dialog for a single pick: the constructor builds it, the setters
 * pass the title and message through, open shows it, and getFirstResult reads the choice once it
 * has closed.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Picks one type of a search scope, through the JDT type selection dialog.
 */
public class TypeSearchDialog {

	private final SelectionDialog dialog;

	/**
	 * @param kinds
	 *            0 for all types, else the IJavaElementSearchConstants to consider
	 */
	public TypeSearchDialog(Shell shell, IRunnableContext context, int kinds, IJavaSearchScope scope) {
		try {
			// The final false asks for single selection, and a kinds value of 0 becomes
			// CONSIDER_ALL_TYPES.
			dialog = JavaUI.createTypeDialog(shell, context, scope,
					kinds == 0 ? IJavaElementSearchConstants.CONSIDER_ALL_TYPES : kinds, false);
		} catch (JavaModelException e) {
			// The checked model exception is rethrown unchecked, so construction fails and no
			// instance is left without a dialog.
			throw new IllegalStateException(e);
		}
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	public void setMessage(String message) {
		dialog.setMessage(message);
	}

	public int open() {
		return dialog.open();
	}

	public Object getFirstResult() {
		Object[] result = dialog.getResult();
		// Answers null when the dialog was cancelled or nothing was chosen; only on OK with a
		// non-empty result is the first entry returned.
		return dialog.getReturnCode() == Window.OK && result != null && result.length > 0 ? result[0] : null;
	}
}
