/*
 * Expands dependency view items with their access points on a background job, one queued item per
 * run. enqueue appends an item and schedules the job. doWork reads the head of the queue without
 * removing it and attaches access-point data to that item's children. The done listener then
 * removes that head, refreshes it through the job state, requests a view refresh and schedules
 * again while items remain. The queue is shared between callers and the job thread, so every
 * access locks on it.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.dependency.IAccessPoint;
import com.obvelin.uml.common.dependency.ISupplier;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.std.external.DependencyView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.Viewer;

public class DependencyResolveJob extends RefreshJob {
	/**
	 * Items waiting for expansion, oldest first; the item being worked on stays at the head until
	 * the done listener removes it.
	 */
	private LinkedList pendingItems = new LinkedList();
	private boolean resolving;

	public DependencyResolveJob(Viewer viewer) {
		super(Messages.getString(1381), viewer);
		addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				DependencyView.Item item;
				synchronized (pendingItems) {
					// The head is removed only after the run ends, so the item refreshed here is
					// the one doWork just expanded.
					item = (DependencyView.Item) pendingItems.removeFirst();
				}
				getJobState().refresh(item);
				scheduleRefresh();
				boolean more;
				synchronized (pendingItems) {
					more = !pendingItems.isEmpty();
				}
				if (more) {
					schedule();
				}
			}
		});
	}

	@Override
	public void doWork() {
		DependencyView.Item item = null;
		synchronized (pendingItems) {
			if (!pendingItems.isEmpty()) {
				item = (DependencyView.Item) pendingItems.getFirst();
			}
		}
		if (item != null) {
			attachAccessPoints(item);
		}
	}

	/**
	 * A child whose supplier has exactly one access point matching the child's nature gets that
	 * point's container as subSource. With several matches the child instead gains one sub item
	 * per point. Children without a supplier or without a match are left as they are.
	 */
	private void attachAccessPoints(DependencyView.Item item) {
		DependencyView.Item[] children = item.getChildren();
		for (int i = 0; i < children.length; i++) {
			DependencyView.Item child = children[i];
			ISupplier supplier = getJobState().getSupplier(child);
			if (supplier == null) {
				continue;
			}
			Map accessPointMap = supplier.getAccessPointMap();
			String nature = child.getNature();
			Collection collection = findAccessPoints(accessPointMap, nature);
			if (collection.isEmpty()) {
				continue;
			}
			else if (collection.size() == 1) {
				IAccessPoint entry = (IAccessPoint) collection.iterator().next();
				child.subSource = entry.getContainer();
			}
			else if (collection.size() > 1) {
				// one sub item per access point
				for (Iterator it = collection.iterator(); it.hasNext();) {
					IAccessPoint point = (IAccessPoint) it.next();
					DependencyView.Item subChild = getJobState().createItem(
							child.source, child.target, child.color);
					subChild.setNature(point.getNature());
					subChild.subSource = point.getContainer();
					subChild.setAccessPoint(point);
					child.add(subChild);
				}
			}
		}
	}

	private Collection findAccessPoints(Map accessPointMap, String nature) {
		String[] stereotypes = HelperFactory.stereotypeString.asArray(nature);
		// Concatenates the access points listed under each stereotype named in the nature, in
		// stereotype order, so a point filed under two of those stereotypes appears twice.
		List list = new ArrayList(stereotypes.length * 7);
		for (int i = 0; i < stereotypes.length; i++) {
			String stereotype = stereotypes[i];
			list.addAll((Collection) accessPointMap.get(stereotype));
		}
		return list;
	}

	public void enqueue(DependencyView.Item item) {
		synchronized (pendingItems) {
			pendingItems.addLast(item);
		}
		schedule();
	}

	public final void clearResolving() {
		resolving = false;
	}

	public final boolean isResolving() {
		return resolving;
	}
}
