/*
 * Holds the read-only flag and the completion status shared by tab items. canPerformCompletion
 * first calls checkPerformCompletion, which by default resets the status to OK. A subclass that
 * overrides it sets an error or warning through the setters, and the caller then reads that status
 * back.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.std.external.profile.ExtensionTabItem;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Base of the dialogs' tab items: read-only flag and the completion status.
 */
public abstract class AbstractExtensionTabItem implements ExtensionTabItem {

	private static final String PLUGIN_ID = "com.obvelin.uml.std";

	private boolean readOnly;

	private IStatus status = Status.OK_STATUS;

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getAssociatedStereotype() {
		return null;
	}

	public void setStatus(IStatus status) {
		// A null argument is stored as OK, and the other setters always build a status, so the
		// field that canPerformCompletion returns is never null.
		this.status = status == null ? Status.OK_STATUS : status;
	}

	public void setOKStatus() {
		status = Status.OK_STATUS;
	}

	public void setErrorStatus(String message) {
		status = new Status(IStatus.ERROR, PLUGIN_ID, message);
	}

	public void setWarningStatus(String message) {
		status = new Status(IStatus.WARNING, PLUGIN_ID, message);
	}

	public void checkPerformCompletion() {
		setOKStatus();
	}

	public IStatus canPerformCompletion() {
		checkPerformCompletion();
		return status;
	}

	public void beforeCompletion() {
	}

	public void dispose() {
	}
}
