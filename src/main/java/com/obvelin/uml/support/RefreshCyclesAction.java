/*
 * Toolbar action that starts a cycle refresh for a project. If the action was built with a
 * project, it schedules the refresh straight away. Otherwise it first opens a
 * ProjectSelectionDialog and schedules the refresh for the one project the user checked. The
 * refresh itself runs later as a background CycleRefreshJob.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;

public class RefreshCyclesAction extends CycleExplorerViewAction {

	private static final String toolTip = Messages.getString(1662);
	private IProject project;
	/**
	 * Kept so that ProjectSelectionDialog can reach the view's project list through
	 * getExplorerView.
	 */
	private CycleExplorerView explorerView;

	public RefreshCyclesAction(CycleExplorerView explorerView, IProject project) {
		super(explorerView);
		this.project = project;
		this.explorerView = explorerView;
		setText(CycleDataMessages.RefreshAction_title);
		setImageDescriptor(ImageProvider.refreshIcon);
		setToolTipText(toolTip);
	}
	
	@Override
	public void run() {
		// A null project means the action is not tied to one project, so the user has to pick one.
		if (project == null) {
			ProjectSelectionDialog dlg = new ProjectSelectionDialog(this);
			dlg.create();
			dlg.getShell().setText(
					CycleDataMessages.RefreshAction_Dialog_Shell_title);
			dlg.setTitle(CycleDataMessages.RefreshAction_Dialog_title);
			dlg.setMessage(CycleDataMessages.RefreshAction_Dialog_message);
			final int result = dlg.open();
			// Cancelling the dialog schedules nothing.
			if (result == Window.OK) {
				IProject project = ProjectSelectionDialog.getSelectedProject(dlg);
				scheduleRefresh(project);
			}
		}
		else {
			scheduleRefresh(project);
		}
	}

	private void scheduleRefresh(IProject project) {
		final CycleRefreshJob refreshJob = new CycleRefreshJob(getView(), project);
		// setUser(true) marks the job as started by the user, so Eclipse shows its progress in the
		// UI.
		refreshJob.setUser(true);
		refreshJob.schedule();
	}

	/**
	 * Static accessor that lets the dialog read the private view field.
	 */
	public static CycleExplorerView getExplorerView(RefreshCyclesAction action) {
		return action.explorerView;
	}
}
