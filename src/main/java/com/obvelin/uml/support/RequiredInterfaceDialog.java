/*
 * Dialog for a required-interface edit model; it passes the shell, model and add-to-diagram flag
 * unchanged to DependencyWirePage and keeps the superclass model data.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.ui.editors.editmodel.RequiredInterfaceEditModel;

import org.eclipse.swt.widgets.Shell;

public class RequiredInterfaceDialog extends DependencyWirePage {

	/**
	 * Constructor for RequiredInterfaceDialog.
	 * 
	 * @param parentShell
	 * @param editModel
	 * @param addToDiagram
	 */
	public RequiredInterfaceDialog(Shell parentShell, RequiredInterfaceEditModel editModel, boolean addToDiagram) {
		super(parentShell, editModel, addToDiagram);
	}

	@Override
	public ModelDataHolder createModelData() {
		return super.createModelData();
	}

}
