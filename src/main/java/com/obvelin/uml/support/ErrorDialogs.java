package com.obvelin.uml.support;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a failure to the user and logs it.
 */
public class ErrorDialogs {

	public static void show(Shell shell, Throwable e) {
		ErrorLogger.log(e);
		ErrorDialog.openError(shell, null, null, new Status(IStatus.ERROR, "com.obvelin.uml.std", e.getMessage(), e));
	}
}
