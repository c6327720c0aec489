/*
 * Static helpers that climb from a group in the cycle explorer model to its CycleExplorerData and
 * read the project from it, plus a factory for default class diagram options. findDataForGroup
 * climbs through nested Group containers to the enclosing GroupSet, whose container is cast to
 * CycleExplorerData. The project and hidden-group lookups all build on that chain.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.ShowScope;
import com.obvelin.uml.ui.editors.editmodel.options.ClassDiagramOptions;
import com.obvelin.uml.ui.editors.editmodel.options.CycleExplorerData;
import com.obvelin.uml.ui.editors.editmodel.options.DiagramSaveOption;
import com.obvelin.uml.ui.editors.editmodel.options.Group;
import com.obvelin.uml.ui.editors.editmodel.options.GroupSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;

public class CycleExplorerHelper {

	/**
	 * For group A inside group B inside a GroupSet, current moves from A to B and the loop stops
	 * when parent is the GroupSet. If the topmost group is not inside a GroupSet, the result is
	 * null.
	 */
	public static CycleExplorerData findDataForGroup(Group group) {
		EObject current = group;
		EObject parent = current.eContainer();
		while ((parent instanceof Group)) {
			current = parent;
			parent = current.eContainer();
		}
		if ((parent instanceof GroupSet)) {
			return findDataForGroupSet((GroupSet) parent);
		}
		return null;
	}

	public static CycleExplorerData findDataForGroupSet(GroupSet groupSet) {
		// The cast requires the GroupSet's container to be a CycleExplorerData; any other
		// container throws ClassCastException.
		return (CycleExplorerData) groupSet.eContainer();
	}

	public static IProject getProject(CycleExplorerData data) {
		return data.getProject();
	}

	public static IProject getProjectOfGroup(Group group) {
		// The group must sit under a GroupSet, otherwise findDataForGroup yields null and
		// getProject cannot read a project from it.
		return getProject(findDataForGroup(group));
	}

	public static IProject getProjectOfGroupSet(GroupSet groupSet) {
		return getProject(findDataForGroupSet(groupSet));
	}

	public static IProject getProjectOfSelection(ElementGroupKey key) {
		return getProjectOfGroup(key.getGroup());
	}

	public static ClassDiagramOptions createDefaultOptions() {
		// The options hide attributes and operations, turn auto layout off, save nothing and show
		// every scope, with depth -1 and layout and router styles 4 and 1.
		ClassDiagramOptions options = DiagramOptionsProvider.createOptions();
		options.setDepth(-1);
		options.hideAttributes();
		options.setLayoutStyle(4);
		options.setRouterStyle(1);
		options.setAutoLayout(false);
		options.hideOperations();
		options.setCreator("eDepend");
		options.setSaveOption(DiagramSaveOption.NONE);
		options.setShowScope(ShowScope.ALL);
		return options;
	}

	public static boolean containsGroup(Group group) {
		// True when the group is in its data's hidden-group collection. Like getProjectOfGroup, it
		// needs the group to sit under a GroupSet.
		return findDataForGroup(group).getHiddenGroups().contains(group);
	}

	public static boolean isGroupContained(GroupKey key) {
		return containsGroup(key.getGroup());
	}
}
