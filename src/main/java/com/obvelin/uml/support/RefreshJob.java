/*
 * Base class for background jobs. run lowers the job thread to the minimum priority, runs the
 * subclass's doWork, prints any runtime exception and always reports OK. scheduleRefresh queues a
 * viewer refresh on the UI thread that skips a null or disposed viewer. Subclasses can attach a
 * DependencyCache through setJobState.
 */
package com.obvelin.uml.support;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public abstract class RefreshJob extends Job
{
	private DependencyCache jobState;

	private final Runnable refreshTask;

	public RefreshJob(String name, final Viewer viewer)
	{
		super(name);
		this.refreshTask = new Runnable()
		{
			public void run()
			{
				try
				{
					if (viewer != null && !viewer.getControl().isDisposed())
						viewer.refresh();
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
			}
		};
	}

	public final IStatus run(IProgressMonitor monitor)
	{
		if (getThread() != null)
			this.getThread().setPriority(1);
		try
		{
			doWork();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		return Status.OK_STATUS;
	}

	public abstract void doWork();

	/**
	 * asyncExec returns at once, so this can be called from the job thread; the refresh runs later
	 * on the display thread.
	 */
	public void scheduleRefresh()
	{
		Display.getDefault().asyncExec(refreshTask);
	}

	public final DependencyCache getJobState()
	{
		return jobState;
	}

	public final void setJobState(DependencyCache jobState)
	{
		this.jobState = jobState;
	}

}
