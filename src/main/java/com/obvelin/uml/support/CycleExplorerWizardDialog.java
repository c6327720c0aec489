/*
 * Opens the new-cycle-data wizard for the given cycle explorer view in a dialog on the plugin's
 * active shell.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.std.external.CycleExplorerView;

import org.eclipse.jface.wizard.WizardDialog;

public class CycleExplorerWizardDialog extends WizardDialog {

	public CycleExplorerWizardDialog(CycleExplorerView cycleExplorerView) {
		super(UMLPlugin.getActiveShell(), new NewCycleDataWizard(cycleExplorerView));
	}

}
