package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.ui.editors.editmodel.options.CycleExplorerData;
import com.obvelin.uml.ui.editors.editmodel.options.Group;
import com.obvelin.uml.ui.editors.editmodel.options.GroupSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of stored cycles: project, cycle data, group sets, groups (with their sub-groups while enabled) and
 * the model elements of a group as {@link ElementGroupKey}s. In list layout a project lists all its groups at once.
 */
public class GroupContentProvider implements ITreeContentProvider, IPropertyChangeListener {

	public static final Object[] NO_CHILDREN = new Object[0];

	private final IProject project;

	public GroupContentProvider(Map indexToGroup) {
		this.project = null;
	}

	public GroupContentProvider(IProject project) {
		this.project = project;
	}

	/** The data of a project shown as a root; none here. */
	public CycleExplorerData getCycleData(IProject project) {
		return null;
	}

	public boolean isTreeMode() {
		return true;
	}

	/** Whether the sub-groups of a group are listed among its children ("display groups in usual mode"). */
	public boolean isEnabled() {
		return UMLPlugin.getDefault().getPreferenceStore().getBoolean("display groups in usual mode"); //$NON-NLS-1$
	}

	public Object[] getElements(Object input) {
		if (input instanceof Collection)
			return ((Collection) input).toArray();
		return getChildren(input);
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof IProject) {
			CycleExplorerData data = getCycleData((IProject) parent);
			if (data == null)
				return NO_CHILDREN;
			if (isTreeMode())
				return data.getGroupSets().toArray();
			List groups = new ArrayList();
			for (GroupSet set : data.getGroupSets())
				collectGroups(set.getGroups(), groups);
			return groups.toArray();
		}
		if (parent instanceof CycleExplorerData)
			return ((CycleExplorerData) parent).getGroupSets().toArray();
		if (parent instanceof GroupSet)
			return ((GroupSet) parent).getGroups().toArray();
		if (parent instanceof Group)
			return getGroupChildren((Group) parent);
		return NO_CHILDREN;
	}

	/** Sub-groups (while enabled) and then the elements of a group. */
	public Object[] getGroupChildren(Group group) {
		List children = new ArrayList();
		if (isEnabled() && isTreeMode())
			children.addAll(group.getGroups());
		for (Object each : getGroupElements(group))
			children.add(each);
		return children.toArray();
	}

	/** The model elements of a group's cycle, one ElementGroupKey each. */
	public Object[] getGroupElements(Group group) {
		IProject owner = project != null ? project : CycleExplorerHelper.getProjectOfGroup(group);
		List keys = new ArrayList();
		for (Object element : CycleElementCollector.getCycleElements(owner, group))
			keys.add(new ElementGroupKey((org.eclipse.uml2.uml.Element) element, group));
		return keys.toArray();
	}

	/** The elements of a group as the reverse mode keys them. */
	public Object[] getGroupItems(Group group) {
		return getGroupElements(group);
	}

	/** Adds the groups and, depth first, all their sub-groups to out. */
	public void collectGroups(List groups, List out) {
		for (Object each : groups) {
			Group group = (Group) each;
			out.add(group);
			collectGroups(group.getGroups(), out);
		}
	}

	public Object getParent(Object element) {
		if (element instanceof Group || element instanceof GroupSet)
			return ((org.eclipse.emf.ecore.EObject) element).eContainer();
		if (element instanceof ElementGroupKey)
			return ((ElementGroupKey) element).getGroup();
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof Group)
			return getGroupChildren((Group) element).length > 0;
		return getChildren(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}

	public void propertyChange(PropertyChangeEvent event) {
	}
}
