package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs the reverse-engineering wizard of a project; the status is 1 once it has run through.
 */
public class ProjectWizardJob implements Runnable {
	private final IProject project;

	private final IProgressMonitor monitor;

	private int status;

	public ProjectWizardJob(IProject project, IProgressMonitor monitor) {
		this.project = project;
		this.monitor = monitor;
	}

	public void run() {
		status = new ProjectWizardRunner(project).runWizard(monitor) ? 1 : 0;
	}

	public int getStatus() {
		return status;
	}
}
