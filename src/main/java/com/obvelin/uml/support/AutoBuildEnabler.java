/*
 * When workspace auto-building is off, asks the user whether to turn it on. On yes it stores the
 * changed workspace description, refreshes the project if it is out of sync with the file system,
 * and runs a full build under a progress dialog. CoreExceptions are logged rather than thrown, and
 * the dialog is closed in every case.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;

public final class AutoBuildEnabler implements Runnable
{

	private AutoBuildEnabler(IProject project)
	{
		this.project = project;
	}

	private final IProject project;

	@Override
	public void run()
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// When auto-building is already on, no question is asked.
		if (workspace.isAutoBuilding())
			return;
		if (MessageDialog.openQuestion(UMLPlugin.getShell(),
			Messages.getMessage(987),
			Messages.getMessage(988)))
		{
			IWorkspaceDescription workspaceDescription = workspace.getDescription();
			workspaceDescription.setAutoBuilding(true);
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(UMLPlugin.getShell());
			try
			{
				dialog.open();
				workspace.setDescription(workspaceDescription);
				// The refresh comes before the build so the build sees files changed outside the
				// workspace.
				if (!project.isSynchronized(IResource.DEPTH_INFINITE))
					project.refreshLocal(IResource.DEPTH_INFINITE, dialog.getProgressMonitor());
				project.build(IncrementalProjectBuilder.FULL_BUILD, dialog
					.getProgressMonitor());
			}
			catch (CoreException e)
			{
				ErrorLogger.log(e);
			}
			finally
			{
				dialog.close();
			}
		}
	};
}
