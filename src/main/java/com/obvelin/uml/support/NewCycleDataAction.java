/*
 * Cycle explorer view action that opens the cycle explorer wizard dialog, giving the dialog shell
 * its title before opening it.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

import org.eclipse.core.resources.IProject;

public class NewCycleDataAction extends CycleExplorerViewAction {
    private IProject project;

    public NewCycleDataAction(CycleExplorerView view) {
        super(view);
        setText(WizardMessages.NewCycleDataAction_title_new);
    }

    /**
     * create() runs first, because the dialog's shell exists only after it.
     */
    public void run() {
        CycleExplorerWizardDialog dialog = new CycleExplorerWizardDialog(getView());
        dialog.create();
        dialog.getShell().setText(WizardMessages.NewCycleDataAction_Shell_title);
        dialog.open();
    }
}
