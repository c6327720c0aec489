package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runs operations under a progress dialog, in the UI thread, since they open dialogs of their own.
 */
public class ProgressDialogRunner {

	public static boolean runWithProgress(IRunnableWithProgress runnable) {
		try {
			new ProgressMonitorDialog(UMLPlugin.getShell()).run(false, true, runnable);
			return true;
		} catch (InvocationTargetException e) {
			ErrorLogger.log(e.getTargetException());
		} catch (InterruptedException e) {
			// cancelled
		}
		return false;
	}

	public static boolean runOperation(IRunnableWithProgress runnable) {
		return runWithProgress(runnable);
	}

	/** A resource is locked when it is read-only. */
	public static boolean isLocked(IResource resource) {
		ResourceAttributes attributes = resource.getResourceAttributes();
		return attributes != null && attributes.isReadOnly();
	}
}
