/*
 * Converts the Pair arrays of a cycle analysis into option-model group sets: each array becomes
 * one GroupSet and each Pair one Group carrying its name, items and element count.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.Group;
import com.obvelin.uml.ui.editors.editmodel.options.GroupSet;
import com.obvelin.uml.ui.editors.editmodel.options.OptionsFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Turns the results of a cycle analysis (a list of Pair[]) into stored group sets, one per array.
 */
public class CycleCollector {

	public static Collection<GroupSet> collectGroups(IProject project, List results) {
		List<GroupSet> sets = new ArrayList<GroupSet>();
		for (Object each : results) {
			GroupSet set = OptionsFactory.eINSTANCE.createGroupSet();
			for (Pair pair : (Pair[]) each)
				set.getGroups().add(resolve(project, pair));
			sets.add(set);
		}
		return sets;
	}

	/**
	 * Copies the pair's name, its edge items and its element count into a new Group.
	 */
	public static Group resolve(IProject project, Pair pair) {
		Group group = OptionsFactory.eINSTANCE.createGroup();
		group.setName(pair.getName());
		group.getItems().addAll(pair.getItems());
		group.setElementCount(pair.getElementCount());
		return group;
	}
}
