/*
 * Holds one project and the list of items found read-only in it, with collection-style methods
 * that forward to that list.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;

public class ReadOnlyFileGroup {
	public IProject project;
	/**
	 * Public and typed as Object, but addResourcesTo and toString cast every item to
	 * TypeSelection, so any other item type makes them throw ClassCastException.
	 */
	public Collection items;

	/**
	 * Constructor for ReadOnlyFileGroup.
	 */
	public ReadOnlyFileGroup(IProject proj) {
		project = proj;
		items = new ArrayList();
	}

	/**
	 * Adds each item's file to the given collection in list order.
	 */
	public void addResourcesTo(Collection resources) {
		for (Iterator it = items.iterator(); it.hasNext();)
			resources.add(((TypeSelection) it.next()).getFile());
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public boolean addItem(Object arg0) {
		return items.add(arg0);
	}

	/**
	 * @see java.util.Collection#clear()
	 */
	public void clearItems() {
		items.clear();
	}

	/**
	 * @see java.util.Collection#contains(Object)
	 */
	public boolean containsItem(Object arg0) {
		return items.contains(arg0);
	}

	/**
	 * @see java.util.Collection#containsAll(Collection)
	 */
	public boolean containsAllItems(Collection arg0) {
		return items.containsAll(arg0);
	}

	/**
	 * Same answer as isEmpty.
	 */
	public boolean isNoItems() {
		return items.isEmpty();
	}

	/**
	 * @see java.util.Collection#iterator()
	 */
	public Iterator iterator() {
		return items.iterator();
	}

	/**
	 * @see java.util.Collection#remove(Object)
	 */
	public boolean removeItem(Object arg0) {
		return items.remove(arg0);
	}

	/**
	 * @see java.util.Collection#size()
	 */
	public int size() {
		return items.size();
	}

	/**
	 * @see java.util.Collection#toArray()
	 */
	public Object[] toArray() {
		return items.toArray();
	}

	/**
	 * @see java.util.Collection#toArray(Object[])
	 */
	public Object[] toArrayOf(Object[] arg0) {
		return items.toArray(arg0);
	}

	/**
	 * Example: project "core" with two items gives "core-------", then one line per item, each
	 * ended by StringUtil.END_LINE.
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer(project.getName());
		buff.append("-------" + StringUtil.END_LINE);
		for (Iterator it = items.iterator(); it.hasNext();)
			buff.append(((TypeSelection) it.next()).toString() + StringUtil.END_LINE);
		return buff.toString();
	}

	public IProject getProject() {
		return project;
	}

}
