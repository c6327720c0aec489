/*
 * Action that, once the user confirms, resets the selected Java project with
 * ProjectClassAnalyzer.resetProject inside a progress runner. selectionChanged stores the first
 * selected element and enables the action only for a project that exists, is open and has the UML
 * nature.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ProgressDialogRunner;
import com.obvelin.uml.support.ProjectClassAnalyzer;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.std.UMLProjectNature;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Delegate to an Action called Clear Project
 * 
 */
public class UMLClearProjectAction implements IObjectActionDelegate {
	/**
	 * Set by selectionChanged and used by run; it is only the first element of the selection.
	 */
	public IJavaProject javaProject;
	public UMLClearProjectAction() {
		super();
	}
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		// Cancelling the confirmation returns before any work starts.
		if (!MessageDialog
				.openConfirm(UMLPlugin.getShell(), Messages.getString(987),
						ResourceMessages.getMessageById(14))) {
			return;
		}
		ProgressDialogRunner.runWithProgress(new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				ProjectClassAnalyzer analyzer = new ProjectClassAnalyzer();
				// The progress monitor is passed on so the reset can report progress.
				analyzer.resetProject(javaProject, monitor);
			}
		});
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// The first element must be an IJavaProject or the cast throws ClassCastException; an
			// empty selection gives null, which disables the action.
			javaProject = (IJavaProject) ((IStructuredSelection) selection)
					.getFirstElement();
			// && stops at the first false test, so a null project is never dereferenced.
			action.setEnabled(javaProject != null
					&& javaProject.exists()
					&& javaProject.isOpen()
					&& UMLProjectNature.hasUmlNature(javaProject
							.getProject(), UMLPlugin.NATURE_ID));
		}
	}

}
