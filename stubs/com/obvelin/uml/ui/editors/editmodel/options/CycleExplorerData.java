// Stand-in for the core modelling program (not rebuilt): the cycles kept for one project, with the scope and options they were computed from.
package com.obvelin.uml.ui.editors.editmodel.options;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectEList;

public class CycleExplorerData extends EObjectImpl {

	private IProject project;
	private String scope;
	private ClassDiagramOptions options;
	private final EList<GroupSet> groupSets = new EObjectContainmentEList<GroupSet>(GroupSet.class, this, 3);
	private final EList<Group> hiddenGroups = new EObjectEList<Group>(Group.class, this, 4);

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	/** The handle identifier of the analysed Java element. */
	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public ClassDiagramOptions getOptions() {
		return options;
	}

	public void setOptions(ClassDiagramOptions options) {
		this.options = options;
	}

	public EList<GroupSet> getGroupSets() {
		return groupSets;
	}

	public EList<Group> getHiddenGroups() {
		return hiddenGroups;
	}
}
