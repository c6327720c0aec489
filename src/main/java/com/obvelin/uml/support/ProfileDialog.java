package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/**
 * Properties of a project's UML profile: its stereotypes and tagged values, as for the model.
 */
public class ProfileDialog extends ModelDialog {

	public ProfileDialog(Shell parent, IProject project, boolean editorMode) {
		super(parent, project, editorMode);
	}
}
