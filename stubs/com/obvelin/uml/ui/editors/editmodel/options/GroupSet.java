// Stand-in for the core modelling program (not rebuilt): the cycles one analysis run found.
package com.obvelin.uml.ui.editors.editmodel.options;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;

public class GroupSet extends EObjectImpl {

	private final EList<Group> groups = new EObjectContainmentEList<Group>(Group.class, this, 0);

	public EList<Group> getGroups() {
		return groups;
	}
}
