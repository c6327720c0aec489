/*
 * Keeps an ordered list of NamedNodeTree items whose names must be unique, with lookup by index or
 * by name.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A NamedItemList is used to store a list of NamedNodeTree instances.
 */
public class NamedItemList {

	/**
	 * List of items.
	 */
	private List items = new ArrayList();

	/**
	 * @param newItems
	 * @throws EditModelException
	 */
	public void addAllItems(ArrayList newItems) throws EditModelException {
		// Items are added one by one; on a duplicate the exception stops the loop and the items
		// before it stay in the list.
		for (Iterator it = newItems.iterator(); it.hasNext();) {
			addItem((NamedNodeTree) it.next());
		}
	}

	/**
	 * Add a new NamedNodeTree item to the list.
	 * @param item The NamedNodeTree item to be added.
	 * @throws EditModelException
	 */
	public boolean addItem(NamedNodeTree item) throws EditModelException {
		// Names are compared case-sensitively here, so "A" and "a" can both be added, while
		// findByName ignores case and returns the first match.
		for (Iterator it = items.iterator(); it.hasNext();) {
			NamedNodeTree n = (NamedNodeTree) it.next();
			if (n.getName().equals(item.getName())) {
				throw new EditModelException("Duplicate name: " + item.getName());
			}
		}
		return items.add(item);
	}

	/**
	 * Gets the item at index.
	 * @param index
	 */
	public NamedNodeTree getItem(int index) {
		return (NamedNodeTree) items.get(index);
	}

	/**
	 * Get the number of elements in this list.
	 */
	public int size() {
		return items.size();
	}

	/**
	 * Get the elements in this list.
	 */
	public NamedNodeTree[] toArray() {
		return (NamedNodeTree[]) items.toArray(new NamedNodeTree[items.size()]);
	}

	public void clear() {
		items.clear();
	}

	/**
	 * Gets the NamedNodeTree node from the list given the name.
	 * @param name
	 */
	public NamedNodeTree findByName(String name) {
		// A null name is rejected with IllegalArgumentException rather than giving null.
		if (name == null)
			throw new IllegalArgumentException();
		for (Iterator it = items.iterator(); it.hasNext();) {
			NamedNodeTree n = (NamedNodeTree) it.next();
			if (name.equalsIgnoreCase(n.getName()))
				return n;
		}
		return null;
	}

	/**
	 * @param n
	 */
	public void removeItem(NamedNodeTree n) {
		items.remove(n);
	}
}
