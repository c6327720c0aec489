package com.obvelin.uml.support;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An editor of a schema element; NONE stands for no editor.
 */
public interface SchemaEditor {

	SchemaEditor NONE = new SchemaEditor() {
		public boolean isValid() {
			return false;
		}

		public boolean isCancelable() {
			return true;
		}

		public boolean runWithProgress(IProgressMonitor monitor) {
			return false;
		}

		public void runInBackground(IProgressMonitor monitor) {
		}
	};

	/** Whether the element can be edited in place. */
	boolean isValid();

	boolean isCancelable();

	/** Edits the element in the user's thread; false when nothing was changed. */
	boolean runWithProgress(IProgressMonitor monitor);

	/** Writes what {@link #runWithProgress(IProgressMonitor)} prepared. */
	void runInBackground(IProgressMonitor monitor);
}
