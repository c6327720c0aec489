/*
 * Action that collects the Java projects in the current selection and opens a wizard dialog on the
 * workbench shell with a ProjectOptionsPage for them.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.support.ProjectOptionsPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class UMLReverseEngineeringProjectAction implements IObjectActionDelegate {

    /**
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(IAction,
     *      IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

	/**
	 * Last structured selection seen; a non-structured selection leaves it unchanged, and it stays
	 * null until the first structured one arrives.
	 */
	private IStructuredSelection selection;
	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if (selection==null){
			return;
		}
		List projects = new ArrayList();
		// Only IJavaProject elements are kept and other selected items are ignored, so the page
		// may receive an empty array.
		for (Iterator iter = selection.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof IJavaProject){
				projects.add(element);
			}
		}
		ProjectOptionsPage optionsPage = new ProjectOptionsPage((IJavaProject[])projects.toArray(new IJavaProject[projects.size()]));
		WizardDialog dialog = new WizardDialog(UMLPlugin.getWorkbenchShell(), optionsPage);
		// A JFace dialog blocks on open by default, so run returns only after the wizard closes.
		dialog.open();
	}

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction,
     *      ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			this.selection = structuredSelection;
		}
    }

}
