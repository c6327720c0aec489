/*
 * Workbench action that, for a selected project with the UML nature, asks the user to pick
 * profiles and runs each chosen profile's project analyser over the Java project. selectionChanged
 * stores the project and enables the action; run then uses that stored project inside a progress
 * dialog, after a license check.
 */
package com.obvelin.uml.std.external.profile.analyse;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.license.LicenseManager;
import com.obvelin.uml.support.LicenseFeatures;
import com.obvelin.uml.support.ProgressDialogRunner;
import com.obvelin.uml.support.ProfileRegistry;
import com.obvelin.uml.support.ProfileSelectionDialog;
import com.obvelin.uml.support.JavadocAnalysisRunner;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.std.UMLProjectNature;
import com.obvelin.uml.std.external.profile.ObvelinProfile;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Analyses the selected java project with the analysers of the profiles chosen by the user.
 * 
 * 
 */
public class ProjectAction implements IObjectActionDelegate {

	/**
	 * Set by selectionChanged and read by run; null when the selection's first element is null.
	 */
	public IJavaProject javaProject;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		ProgressDialogRunner.runOperation(new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				// Returns without doing any work when the analysis feature is not enabled for the
				// license.
				if (!LicenseManager.isFeatureEnable(LicenseFeatures.ANALYSIS, 25,
						true)) {
					return;
				}
				// One unit of work, reported as done just before the analysis starts.
				monitor.beginTask(ResourceMessages.getMessageById(574), 1);

				List analysers = new ArrayList();
				ObvelinProfile[] profiles = ProfileRegistry
						.getGeneralFileProfiles(javaProject.getProject());
				ProfileSelectionDialog dialog = new ProfileSelectionDialog(
						profiles);
				dialog.setBlockOnOpen(true);
				int response = dialog.open();
				// Cancelling the profile dialog ends the operation without analysing anything.
				if (response != Window.OK) {
					return;
				}
				Object[] result = dialog.getResult();
				for (int i = 0; i < result.length; i++) {
					ObvelinProfile profile = (ObvelinProfile) result[i];
					ElementAnalyser anal = profile.getProjectAnalyser();
					// Profiles without a project analyser are skipped, so the array may be empty.
					if (anal != null) {
						analysers.add(anal);
					}
				}
				JavadocAnalysisRunner runner = new JavadocAnalysisRunner(
						javaProject);
				ElementAnalyser[] ana = (ElementAnalyser[]) analysers
						.toArray(new ElementAnalyser[analysers.size()]);
				monitor.worked(1);
				// Runs all collected analysers over the selected Java project with the same
				// monitor.
				runner.analyse(ana, monitor);
			}
		});
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			javaProject = (IJavaProject) ((IStructuredSelection) selection)
					.getFirstElement();
			// Enabled only when the selected project exists, is open and has the UML nature.
			action.setEnabled(javaProject != null && javaProject.exists()
					&& javaProject.isOpen()
					&& UMLProjectNature.hasNature(javaProject.getProject(),
							UMLPlugin.NATURE_ID));
		}
	}
}
