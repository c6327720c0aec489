/*
 * Compares two sets of grouped string items and reports which groups were added, removed or
 * matched. The source is a list of Pair arrays that are resolved into Groups; the target is a list
 * of Groups. The constructor computes everything once, and the getters then expose the results.
 * Changed items are regrouped into new flat Groups named after the group that contained each item.
 * An added and a removed group with the same name and description are taken out of both lists, and
 * the removed one is recorded as matched.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.Group;
import com.obvelin.uml.ui.editors.editmodel.options.OptionsFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class GroupChangeTracker {

	private IProject project;
	private List sourceItems;
	private List targetItems;

	private boolean changed;

	private final List addedGroups = new ArrayList();
	private final List removedGroups = new ArrayList();
	private final List matchedGroups = new ArrayList();


	public GroupChangeTracker(IProject project, List sourceItems, List targetItems) {
		this.project = project;
		this.sourceItems = sourceItems;
		this.targetItems = targetItems;

		computeChanges();
	}


	private void computeChanges() {
		final List addedItems = new ArrayList();
		final List removedItems = new ArrayList();

		List resolvedSourceItems = toResolvedList(sourceItems);

		List targetPairs = GroupItemUtils.collectItems(targetItems);
		List sourcePairs = GroupItemUtils.collectItems(resolvedSourceItems);

		Collections.sort(targetPairs);
		Collections.sort(sourcePairs);

		// The lists are compared after sorting, so order does not matter but duplicates do: target
		// [a, b] and source [b, a] count as unchanged.
		changed = !targetPairs.equals(sourcePairs);

		if (changed == false)
			return;

		// removeAll drops every occurrence, so with source [a, b, c] and target [b] the added
		// items are [a, c] and the removed items are empty.
		addedItems.addAll(sourcePairs);
		addedItems.removeAll(targetPairs);

		removedItems.addAll(targetPairs);
		removedItems.removeAll(sourcePairs);

		collectAddedGroups(addedItems, resolvedSourceItems);
		collectRemovedGroups(removedItems);

		removeMatchedGroups();
	}


	/**
	 * Every added group is compared with every removed group. The removed side of each pair goes
	 * into matchedGroups, so a removed group that matches two added groups is recorded twice.
	 */
	private void removeMatchedGroups() {
		List matched = new ArrayList();

		for (Iterator i = addedGroups.iterator(); i.hasNext();) {
			Group addedGroup = (Group) i.next();

			for (Iterator j = removedGroups.iterator(); j.hasNext();) {
				Group removedGroup = (Group) j.next();

				if (addedGroup.getName().equals(removedGroup.getName())) {
					if (GroupItemUtils.getDescription(project, addedGroup).equals(GroupItemUtils.getDescription(project, removedGroup))) 
					{
						matched.add(addedGroup);
						matchedGroups.add(removedGroup);
					}
				}
			}
		}

		addedGroups.removeAll(matched);
		removedGroups.removeAll(matchedGroups);
	}


	private void collectRemovedGroups(List removedItems) {
		Collection removedGroups = buildGroups(removedItems, targetItems);
		this.removedGroups.addAll(removedGroups);
	}


	private void collectAddedGroups(List addedItems, List source) {
		Collection addedGroups = buildGroups(addedItems, source);
		this.addedGroups.addAll(addedGroups);
	}


	/**
	 * Finds the group holding each item, then creates one new Group per distinct holding group,
	 * with the same name and only the changed items.
	 */
	private Collection buildGroups(List items, List sourceGroups) {
		List allGroups = new ArrayList();
		Map sourceMap = new HashMap();
		Map targetMap = new HashMap();

		for (Iterator i = items.iterator(); i.hasNext();) {
			String item = (String) i.next();

			Group sourceGroup = findGroup(item, sourceGroups);
			allGroups.add(sourceGroup);
			sourceMap.put(item, sourceGroup);

		}

		for (Iterator it = sourceMap.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();

			Group source = (Group) sourceMap.get(key);
			Group target = (Group) targetMap.get(source);

			if (target == null) {
				target = OptionsFactory.eINSTANCE.createGroup();
				target.setName(source.getName());
				targetMap.put(source, target);
			}

			target.getItems().add(key);
		}

		return targetMap.values();
	}


	/**
	 * Depth-first search: a group's own items are checked before its subgroups, the first group
	 * found is returned, and null is returned when no group holds the item.
	 */
	private Group findGroup(String item, List groups) {

		for (Iterator i = groups.iterator(); i.hasNext();) {
			Group group = (Group) i.next();

			for (Iterator j = group.getItems().iterator(); j.hasNext();) {
				String s = (String) j.next();
				if (item.equals(s)) {
					return group;
				}
			}

			Group found = findGroup(item, group.getGroups());
			if (found != null)
				return found;
		}

		return null;
	}


	/**
	 * A null list gives null; otherwise each Pair from every array is resolved against the project
	 * in order.
	 */
	private List toResolvedList(List pairs) {
		EList list = new BasicEList();

		if (pairs == null)
			return null;

		for (Iterator i = pairs.iterator(); i.hasNext();) {
			Pair[] pairArray = (Pair[]) i.next();

			for (int j = 0; j < pairArray.length; j++) {
				Pair pair = pairArray[j];
				list.add(CycleCollector.resolve(project, pair));
			}
		}
		return list;
	}


	public boolean isChanged() {
		return changed;
	}


	public List getAddedGroups() {
		return addedGroups;
	}


	public List getRemovedGroups() {
		return removedGroups;
	}


	public List getMatchedGroups() {
		return matchedGroups;
	}


	public boolean hasAddedGroups() {
		return addedGroups.isEmpty() == false;
	}


	public boolean hasRemovedGroups() {
		return removedGroups.isEmpty() == false;
	}


	public boolean hasMatchedGroups() {
		return matchedGroups.isEmpty() == false;
	}


	/**
	 * Empties the three result lists but leaves isChanged as it was.
	 */
	public void clearChanges() {
		addedGroups.clear();
		removedGroups.clear();
		matchedGroups.clear();
	}
}
