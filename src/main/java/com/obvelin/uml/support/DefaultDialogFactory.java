/*
 * Implements DialogFactory by building a new panel on each call: a ProfileDialog, a ModelDialog or
 * a LibraryDialog, in that panel order. Each one receives the caller's shell, project and
 * editor-mode flag unchanged.
 */
package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/**
 * Default factory for the project dialogs
 */
public class DefaultDialogFactory implements DialogFactory {
	public EditPage createFirstPanel(Shell parentShell, IProject project,
			boolean editorMode) {
		return new ProfileDialog(parentShell, project, editorMode);
	}

	public EditPage createSecondPanel(Shell parentShell, IProject project,
			boolean editorMode) {
		return new ModelDialog(parentShell, project, editorMode);
	}

	public EditPage createThirdPanel(Shell parentShell, IProject project,
			boolean editorMode) {
		return new LibraryDialog(parentShell, project, editorMode);
	}
}
