/*
 * Checks the project license, shows an options wizard for the project, then analyses the project's
 * classes with workspace auto-building switched off. runWizard returns false when the license
 * check fails or the dialog is cancelled; otherwise it passes the wizard's selected elements and
 * index to runWithAutoBuildOff. That method saves the auto-build flag, turns it off and restores
 * it in a finally block, whether analysis finishes, throws CoreException or the project has no
 * existing Java project.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.license.LicenseManager;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public class ProjectWizardRunner {
	public IProject project;

	public ProjectWizardRunner(IProject project) {
		super();
		this.project = project;
	}

	public boolean runWizard(IProgressMonitor progressMonitor) {
		// The third argument passes true to the license check; a failed check ends the run before
		// any dialog opens.
		if (!LicenseManager.checkProjectLicense(LicenseFeatures.FEATURE_PROJECT, this.project, true))
			return false;

		ProjectOptionsPage page = new ProjectOptionsPage(project);
		WizardDialog wd = new WizardDialog(UMLPlugin.getShell(), page);
		if (wd.open() == Window.CANCEL)
			return false;

		return runWithAutoBuildOff(page.getSelectedElements(), true, page.getIndex(project), progressMonitor);
	}

	public boolean runWithAutoBuildOff(List projects, boolean option, int index, IProgressMonitor monitor) {
		ProjectClassAnalyzer analyzer = new ProjectClassAnalyzer();
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription desc = ws.getDescription();
		// The original flag is kept so that the finally block turns auto-building back on only if
		// it was on before.
		boolean isAutoBuilding = desc.isAutoBuilding();
		try {
			try {
				if (isAutoBuilding) {
					desc.setAutoBuilding(false);
					ws.setDescription(desc);
				}
				IJavaProject javaProject = JavaCore.create(this.project);
				// A project without an existing Java counterpart yields false, and the finally
				// block still restores auto-building.
				if (javaProject != null && javaProject.exists()) {
					analyzer.analyzeProjectClassesWithOptions(javaProject, projects, option, index, monitor);
					return true;
				} else
					return false;
			} catch (CoreException e) {
				MessageDialog.openError(UMLPlugin.getShell(), Messages.getString(421), e.getMessage());
				ErrorLogger.log(e);

				return false;
			}

		} finally {
			// A failure to restore the description is only printed, so the method's return value
			// stays as set above.
			if (isAutoBuilding) {
				desc.setAutoBuilding(true);
				try {
					ws.setDescription(desc);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
