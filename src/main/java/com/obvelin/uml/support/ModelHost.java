/*
 * Supplies tree content for a viewer, answering child queries from maps keyed by group objects and
 * from per-project child sets. When a project has no cached children, getChildren starts a
 * ReverseChildrenJob and returns no children at once. The jobs it starts are tracked so
 * notifyStopped can tell the registered ChildrenJobListener objects only once the last one ends.
 * inputChanged keeps the TreeViewer for getTreeViewer, and dispose empties every cache.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class ModelHost extends CycleContentProvider {
	/**
	 * Maps an ElementGroupKey to the Set of children shown in tree mode; baseChildren holds the
	 * Set used otherwise.
	 */
	private final Map referenceChildren = new HashMap();

	/**
	 * Maps a GroupKey to a Collection of children, read only in tree mode.
	 */
	private final Map elementChildren = new HashMap();

	private final Map baseChildren = new HashMap();

	private final Set listeners = new HashSet();

	/**
	 * Per-project child sets, created on demand by getProjectSet and read by getChildren.
	 */
	private final Map projectSets = new HashMap();

	private TreeViewer treeViewer;

	/**
	 * Jobs started by getChildren, checked when a job reports it has stopped.
	 */
	private final List jobs = new ArrayList();

	public ModelHost(Map elementChildren) {
		super(elementChildren);
	}

	/**
	 * @return Returns the treeViewer.
	 */
	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * @param element
	 * @return the set of children cached for the project, created empty if missing
	 */
	public Set getProjectSet(IProject element) {
		Set projectSet = (Set) projectSets.get(element);
		if (projectSet == null) {
			projectSet = new HashSet();
			projectSets.put(element, projectSet);
		}
		return projectSet;
	}

	/**
	 * Faster information about children depending of the case
	 */
	@Override
	public boolean hasChildren(Object element) {
		// ElementGroupKey always reports children without a lookup; GroupKey and Group can have
		// children only in tree mode.
		if (element instanceof ElementGroupKey) {
			return true;
		}
		if (element instanceof GroupKey) {
			return isTreeMode() ? getElementChildren().containsKey(element) : false;
		}
		if (element instanceof Group) {
			return isTreeMode() ? super.hasChildren(element) : false;
		}
		return super.hasChildren(element);
	}

	@Override
	public Object[] getChildren(Object element) {
		if (element instanceof IProject) {
			Set projectSet = (Set) projectSets.get(element);
			// An empty set counts as not yet computed, so such a project starts a new job on each
			// request that shouldSchedule allows.
			if (projectSet != null && !projectSet.isEmpty()) {
				return projectSet.toArray();
			}
			// nothing cached yet: compute the project's children in a background job
			ReverseChildrenJob job = ReverseChildrenJob.forProject(this, (IProject) element);
			if (job.shouldSchedule()) {
				// Only scheduled jobs are tracked, so allOtherJobsFinished waits for them alone.
				synchronized (jobs) {
					jobs.add(job);
				}
				job.setUser(true);
				job.schedule();
			}
			return NO_CHILDREN;
		} else if (element instanceof ElementGroupKey) {
			// The set must be present for the key; tree mode reads referenceChildren, flat mode
			// baseChildren.
			if (isTreeMode()) {
				return ((Set) getReferenceChildren().get(element)).toArray();
			}
			return ((Set) getBaseChildren().get(element)).toArray();
		} else if (element instanceof GroupKey && isTreeMode()) {
			Collection arraySet = (Collection) getElementChildren().get(element);
			if (arraySet != null) {
				return arraySet.toArray();
			}
		}
		return NO_CHILDREN;
	}

	@Override
	public void dispose() {
		getElementChildren().clear();
		getReferenceChildren().clear();
		getBaseChildren().clear();
		projectSets.clear();
		listeners.clear();
		super.dispose();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (viewer instanceof TreeViewer) {
			// Only a TreeViewer replaces the stored viewer; other viewers leave the previous one
			// in place.
			treeViewer = (TreeViewer) viewer;
		}
		super.inputChanged(viewer, oldInput, newInput);
	}

	/**
	 * @return Returns the baseChildren.
	 */
	public Map getBaseChildren() {
		return baseChildren;
	}

	/**
	 * @return Returns the referenceChildren.
	 */
	public Map getReferenceChildren() {
		return referenceChildren;
	}

	/**
	 * @return Returns the elementChildren.
	 */
	public Map getElementChildren() {
		return elementChildren;
	}

	public void notifyStarted() {

		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			ChildrenJobListener accepter = (ChildrenJobListener) iter.next();
			accepter.started();
		}
	}

	private boolean allOtherJobsFinished() {
		boolean finished = true;
		// The job running in the calling thread is dropped before the others are checked. With
		// jobs A and B, A stopping while B still runs gives false; B stopping later finds no
		// unfinished job and gives true.
		Job job = Job.getJobManager().currentJob();
		synchronized (jobs) {
			jobs.remove(job);
			for (Iterator iter = jobs.iterator(); iter.hasNext();) {
				Job aJob = (Job) iter.next();
				finished = finished && (aJob.getState() == Job.NONE);
			}
		}
		return finished;
	}

	public void notifyStopped() {
		// Listeners hear stoped once, after the last tracked job, not after each job.
		if (!allOtherJobsFinished()) {
			return;
		}
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			ChildrenJobListener accepter = (ChildrenJobListener) iter.next();
			accepter.stoped();
		}
	}

	public void addListener(ChildrenJobListener listener) {
		listeners.add(listener);
	}
}
