/*
 * Holds the working state of a selection task over an activation diagram editor. That state covers
 * item lists and maps, their order, the diagram's instances indexed by name, and the items that
 * conflict or are to be removed. Subclasses fill these collections and implement readiness, the
 * result code and the operation itself; the getters here return the live collections, not copies.
 * confirmChanges asks the user about conflicts and removals before the operation runs. reset
 * empties every collection so the object can be reused.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.UniqueList;
import com.obvelin.uml.ui.editors.editmodel.DiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.window.Window;

public abstract class AbstractDiagramSelection implements BuildTask {

	public final List uniqueItems = new UniqueList();
	
	public final List itemsToRemove = new ArrayList();
	
	public List selectedItems = new ArrayList();

	public final Map itemIndex = new HashMap();
	
	public final List iterationOrder = new ArrayList();
	
	public final List orderedItems = new UniqueList();
	
	public Map itemsByKey = new HashMap();
	
	public final Map<String, GraphicalEditModel> instancesByName = new HashMap<String, GraphicalEditModel>();
	
	public final Map conflictingItems = new HashMap();
	
	public ActivationDiagramEditor context;

	public AbstractDiagramSelection(ActivationDiagramEditor context) {
		this.context = context;
	}

	public void indexInstances() {
		// Only instance edit models among the diagram's direct children are indexed; an instance
		// whose name was already seen replaces the earlier entry in the map.
		for(Iterator it = context.getDiagram().getChildren().iterator(); it.hasNext();) {
			GraphicalEditModel editModel = (GraphicalEditModel) it.next();
			
			if(!(editModel instanceof InstanceEditModel))
				continue;
			
			InstanceEditModel instance = (InstanceEditModel) editModel;
			instancesByName.put(instance.getName(), instance);
		}
	}

	public abstract int getResultCode();

	public abstract boolean isReady();

	public abstract void performOperation(IProgressMonitor monitor);

	public boolean confirmChanges(DiagramEditModel model) {
		// The dialog opens only when something conflicts or would be removed; otherwise the
		// changes are accepted without asking.
		if (!conflictingItems.isEmpty() || !itemsToRemove.isEmpty()) {
			MatchedOperationsDialog dlg = new MatchedOperationsDialog(model,
					conflictingItems, itemsToRemove);
			if (dlg.open() == Window.OK) {
				// The keys the user leaves unmatched are removed from itemsByKey, so later steps
				// see only the confirmed items. Cancelling returns false and leaves the map
				// untouched.
				selectedItems = dlg.getUnmatchedKeys();
				// remove the items we don't want from the map
				for (Iterator it = selectedItems.iterator(); it.hasNext();) {
					itemsByKey.remove(it.next());
				}
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	public void reset() {
		uniqueItems.clear();
		orderedItems.clear();
		iterationOrder.clear();
		itemIndex.clear();
		itemsByKey.clear();
		instancesByName.clear();
		conflictingItems.clear();
		itemsToRemove.clear();
		selectedItems.clear();
	}

	/**
	 * @return Iterator
	 */
	public Iterator getSortedItems() {
		// Sorts by each item's position in orderedItems. A TreeSet keeps only one of any items
		// that compare equal, for example two items that are both absent and so both get position
		// -1.
		TreeSet items = new TreeSet(new Comparator() {
			public int compare(Object element1, Object element2) {
				return orderedItems.indexOf(element1)
						- orderedItems.indexOf(element2);
			}
		});
		items.addAll(itemsByKey.values());
		return items.iterator();
	}

	/**
	 * @return Returns the itemsByKey.
	 */
	public Map getItemMap() {
		return itemsByKey;
	}

	/**
	 * @return Iterator
	 */
	public Iterator iterateOrdered() {
		return iterationOrder.iterator();
	}

	/**
	 * @return Returns the itemIndex.
	 */
	public Map getIterationMap() {
		return itemIndex;
	}

	/**
	 * @return Returns the uniqueItems.
	 */
	public List getUniqueItems() {
		return uniqueItems;
	}

	/**
	 * @return Returns the itemsToRemove.
	 */
	public List getItemsToRemove() {
		return itemsToRemove;
	}

	/**
	 * @return Returns the selectedItems.
	 */
	public List getSelectedItems() {
		return selectedItems;
	}

	public Map getInstanceMap() {
		return instancesByName;
	}

	public Map getConflictingItems() {
		return conflictingItems;
	}

}
