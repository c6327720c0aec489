/*
 * Background job that reruns the cycle analysis for one project and shows what it found. run reads
 * the view's stored cycle data for the project and builds an analysis from its scope, Java project
 * and options. It runs the analysis under the job's monitor, then passes the results to the UI
 * thread, where a CycleChangesDialog is opened. The job returns OK status when the analysis finishes,
 * an error status when it fails and a cancel status when it is cancelled.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.ui.editors.editmodel.options.CycleExplorerData;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class CycleRefreshJob extends Job {

	private static final String JOB_NAME = "Refresh Cycles";
	private CycleExplorerView explorerView;
	private IProject project;
	
	public CycleRefreshJob(CycleExplorerView explorerView, IProject project) {
		super(JOB_NAME);
		this.explorerView = explorerView;
		this.project = project;
	}

	@Override
	public IStatus run(IProgressMonitor monitor) {
		try {
			CycleExplorerData data = explorerView.getCycleData(project);
			IJavaProject javaProject = JavaCore.create(data.getProject());
			CycleAnalysis analysis = CycleDataFactory.createAnalysis(
					data.getScope(), 
					javaProject, 
					data.getOptions());
			analysis.run(monitor);
			// Reached only if the analysis finished without throwing.
			showResults(analysis.getResults());
		} catch (InvocationTargetException e) {
			return new Status(IStatus.ERROR, CycleRefreshJob.class.getName(),
					JOB_NAME + " failed", e.getTargetException());
		} catch (InterruptedException e) {
			return Status.CANCEL_STATUS;
		} finally {
			monitor.done();
		}
		return Status.OK_STATUS;
	}
	
	private CycleChangesDialog createResultPanel(final List results) {
		return new CycleChangesDialog(explorerView, project, results);
	}
	
	private void showResults(final List results) {
		// The dialog is built on the UI thread because SWT widgets must be created there, while
		// the analysis itself stays on the job thread.
		UiExecutor.execute(new Runnable() {
			@Override
			public void run() {
				CycleChangesDialog dlg = createResultPanel(results);
				dlg.showChangesDialog();
			}
		});
	}
	
}
