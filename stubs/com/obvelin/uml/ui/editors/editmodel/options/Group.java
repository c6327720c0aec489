// Stand-in for the core modelling program (not rebuilt): one dependency cycle, its dependency items ("source->target") and sub-cycles.
package com.obvelin.uml.ui.editors.editmodel.options;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;

public class Group extends EObjectImpl {

	private String name;
	private int elementCount;
	private final EList<String> items = new BasicEList<String>();
	private final EList<Group> groups = new EObjectContainmentEList<Group>(Group.class, this, 2);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EList<String> getItems() {
		return items;
	}

	public EList<Group> getGroups() {
		return groups;
	}

	public int getElementCount() {
		return elementCount;
	}

	public void setElementCount(int elementCount) {
		this.elementCount = elementCount;
	}

	public void collectNames(List names) {
		names.addAll(items);
		for (Group group : groups) {
			group.collectNames(names);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
