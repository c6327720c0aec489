/*
 * Workbench action that moves the selected Java project to the compliance level returned by
 * JavaProjectSupport.oldestCompliance() and marks it for the JDK 1.5 target. selectionChanged
 * resolves the first selected element to a Java project, stores it in javaProject, and enables the
 * action only for Java projects that JavaProjectSupport reports as migratable. After the user
 * confirms, run rewrites the compiler options and records the target in the project description.
 * It then saves the description, migrates the project and starts a background build.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.support.JavaProjectSupport;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ProjectDescriptionManager;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.project.properties.JDKTarget;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jdt.internal.ui.util.CoreUtility;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class UMLMigrateJDK15Action implements IObjectActionDelegate {

	/**
	 * Set by selectionChanged and read by run; it is reset to null on each structured selection
	 * before being resolved again.
	 */
	public IJavaProject javaProject;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		if (!MessageDialog.openConfirm(UMLPlugin.getWorkbenchShell(), Messages
				.getString(987), ResourceMessages.getMessageById(582))) {
			return;
		}
		// getOptions(false) returns only the project-specific options, so the compliance settings
		// are written into the project's own settings and not into the workspace defaults.
		Map options = javaProject.getOptions(false);
		JavaModelUtil.setComplianceOptions(options, JavaProjectSupport.oldestCompliance());
		javaProject.setOptions(options);
		IProject project = javaProject.getProject();
		// The target is set in memory first; saveDescription below persists it, and migrate runs
		// only after the save succeeds.
		ProjectDescriptionManager.setJdkTarget(project, JDKTarget.JDK15);
		try {
			ProjectDescriptionManager.saveDescription(project,
					UMLPlugin.progressMonitor);
			JavaProjectSupport.migrate(javaProject, UMLPlugin.progressMonitor);
		} catch (Exception exception) {
			exception.printStackTrace();
			MessageDialog.openError(UMLPlugin.getWorkbenchShell(), Messages
					.getString(987), String.valueOf(exception.getMessage()));
			return;
		}
		CoreUtility.startBuildInBackground(project);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Object object = structuredSelection.getFirstElement();
			javaProject = null;
			// A Java element gives its own project, and a plain resource is wrapped through
			// JavaCore.create on its containing project; anything else leaves javaProject null and
			// disables the action.
			if (object instanceof IJavaElement) {
				javaProject = ((IJavaElement) object).getJavaProject();
			} else if (object instanceof IResource) {
				javaProject = JavaCore.create(((IResource) object).getProject());
			}
			if (javaProject == null || !JavaProjectSupport.isJavaProject(javaProject)) {
				action.setEnabled(false);
				return;
			}
			action.setEnabled(javaProject != null && JavaProjectSupport.canMigrate(javaProject));
		}
	}
}
