/*
 * A parameter dialog opened with an existing parameter's name, type and multiplicity already
 * filled in.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

public class ParameterEditDialog extends ParameterCreationDialog
{
	public ParameterEditDialog(Shell parent, MemberTabItem memberTabItem, IProject project,  String[] existingNames, String name, String type, int multiplicity)
	{
		super(parent, memberTabItem, project, existingNames);
		// These setters run after the superclass constructor has filled the fields with defaults,
		// so they replace those defaults.
		setParameterName(name);
		setParameterType(type);
		setParameterMultiplicity(multiplicity);
	}
}
