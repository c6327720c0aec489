/*
 * ArrayList of AttributeDefinition entries that rejects a second entry with the same non-null id.
 * Every single-element add goes through add(int, Object), and bulk adds, removeAll and retainAll
 * throw UnsupportedOperationException.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("unchecked")
public class UniqueIdList extends ArrayList {

	private static final long serialVersionUID = 1L;

	public UniqueIdList(int initialCapacity) {
		super(initialCapacity);
	}

	public void add(int index, Object attributeDefinition) {
		AttributeDefinition entry = (AttributeDefinition) attributeDefinition;
		// Entries with a null id are always accepted. A non-AttributeDefinition object fails here
		// with ClassCastException before anything is added.
		if (entry.getId() != null && findById(entry.getId()) != null) {
			throw new IllegalArgumentException("Id '" + entry.getId() + "' already used");
		}
		super.add(index, attributeDefinition);
	}

	public AttributeDefinition findById(String lookupId) {
		// Linear scan from the start. A null lookupId matches nothing, because entries with null
		// ids are skipped.
		int i = 0;
		int size = size();
		while (i < size) {
			AttributeDefinition entry = (AttributeDefinition) get(i);
			if (entry.getId() != null && entry.getId().equals(lookupId)) {
				return entry;
			}
			i++;
		}
		return null;
	}

	public boolean add(Object o) {
		add(size(), o);
		return true;
	}

	public boolean addAll(Collection c) {
		throw new UnsupportedOperationException();
	}

	public boolean addAll(int index, Collection c) {
		throw new UnsupportedOperationException();
	}

	public Object remove(int index) {
		return super.remove(index);
	}

	public boolean remove(Object o) {
		return super.remove(o);
	}

	public boolean removeAll(Collection c) {
		throw new UnsupportedOperationException();
	}

	public boolean retainAll(Collection c) {
		throw new UnsupportedOperationException();
	}

}
