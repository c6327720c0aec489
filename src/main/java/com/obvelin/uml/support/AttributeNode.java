/*
 * Keeps a tree of named nodes, each with an optional index, a parent link and a small set of named
 * attributes. The attributes live in two parallel arrays, `attributeNames` and `attributeValues`.
 * The children list is an anonymous `ArrayList` subclass whose single-element add and remove
 * methods set or clear the child's parent field, so the parent link follows list membership.
 * `setAttribute` grows or shrinks the arrays by one copy per change, while `getAttribute` and
 * `findChildByName` scan linearly for the first match.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AttributeNode {
	// keeps each child's parent in step with its membership in this list
	private List children = new ArrayList() {
		private static final long serialVersionUID = 1L;

		@Override
		public void add(int index, Object obj) {
			((AttributeNode) obj).setParent(AttributeNode.this);
			super.add(index, obj);
		}

		@Override
		public boolean add(Object o) {
			((AttributeNode) o).setParent(AttributeNode.this);
			return super.add(o);
		}

		@Override
		public boolean addAll(Collection c) {
			// Bulk operations throw rather than letting elements in or out without going through
			// the parent bookkeeping of the single-element overrides.
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(int index, Collection c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object remove(int index) {
			// The element is fetched before removal so its parent can be cleared. An out-of-range
			// index throws from `get` before anything changes.
			Object obj = get(index);
			if (obj != null) {
				((AttributeNode) obj).setParent(null);
			}
			return super.remove(index);
		}

		@Override
		public boolean remove(Object o) {
			((AttributeNode) o).setParent(null);
			return super.remove(o);
		}

		@Override
		public boolean removeAll(Collection c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean retainAll(Collection c) {
			throw new UnsupportedOperationException();
		}
	};
	private String name;
	private AttributeNode parent;
	/**
	 * Set only by the one-argument constructor; with the no-argument constructor it stays 0.
	 */
	private int index;
	/**
	 * `attributeNames[i]` pairs with `attributeValues[i]`. Both arrays are null when there are no
	 * attributes, and `setAttribute` never leaves them as empty arrays.
	 */
	private String[] attributeNames;
	private Object[] attributeValues;

	public AttributeNode() {
	}

	public AttributeNode(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the parent
	 */
	public AttributeNode getParent() {
		return parent;
	}

	/**
	 * @param parent
	 *            the parent to set
	 */
	public void setParent(AttributeNode parent) {
		this.parent = parent;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public List getChildren() {
		return children;
	}

	/**
	 * Returns the value at the first index whose stored name equals `attributeName`, or null when
	 * there are no attributes or no match. A null result therefore cannot tell a missing attribute
	 * from a missing match.
	 */
	public Object getAttribute(final String attributeName) {
		if (attributeNames == null) {
			return null;
		}
		for (int i = 0; i < attributeNames.length; i++) {
			if (attributeNames[i].equals(attributeName)) {
				return attributeValues[i];
			}
		}
		return null;
	}

	/**
	 * Sets an attribute; a null value removes it.
	 */
	public void setAttribute(final String attributeName,
			final Object attributeValue) {
		// A null value means removal: find the index `i`, then copy the slices before and after
		// `i` into arrays one shorter. Example: names `[a,b,c]`, removing `b` (i=1), copies `[a]`
		// and then `[c]`, giving `[a,c]`. An unknown name returns without change.
		if (attributeValue == null) {
			if (attributeNames == null) {
				return;
			}
			int i = 0;
			for (; i < attributeNames.length
					&& !attributeNames[i].equals(attributeName); i++) {
			}
			if (i == attributeNames.length)
				return;
			// Removing the last remaining attribute resets both arrays to null, which keeps the
			// rule that null means empty.
			if (attributeNames.length == 1) {
				attributeNames = null;
				attributeValues = null;
				return;
			}
			String[] oldAttributeNames = attributeNames;
			Object[] oldAttributeValues = attributeValues;
			attributeNames = new String[oldAttributeNames.length - 1];
			attributeValues = new Object[oldAttributeValues.length - 1];
			System.arraycopy(oldAttributeNames, 0, attributeNames, 0, i);
			System.arraycopy(oldAttributeNames, i + 1, attributeNames, i,
					attributeNames.length - i);
			System.arraycopy(oldAttributeValues, 0, attributeValues, 0, i);
			System.arraycopy(oldAttributeValues, i + 1, attributeValues, i,
					attributeValues.length - i);
			return;
		}
		// The first attribute creates single-element arrays.
		if (attributeNames == null) {
			attributeNames = new String[] { attributeName };
			attributeValues = new Object[] { attributeValue };
			return;
		}
		// An existing name gets its value replaced in place, and its position is kept.
		for (int i = 0; i < attributeNames.length; i++) {
			if (attributeNames[i].equals(attributeName)) {
				attributeValues[i] = attributeValue;
				return;
			}
		}
		// A new name is appended at the end. Each new attribute copies both arrays, so adding n
		// attributes copies on the order of n² elements in total.
		String[] oldAttributeNames = attributeNames;
		Object[] oldAttributeValues = attributeValues;
		attributeNames = new String[oldAttributeNames.length + 1];
		attributeValues = new Object[oldAttributeValues.length + 1];
		System.arraycopy(oldAttributeNames, 0, attributeNames, 0,
				oldAttributeNames.length);
		System.arraycopy(oldAttributeValues, 0, attributeValues, 0,
				oldAttributeValues.length);
		attributeNames[oldAttributeNames.length] = attributeName;
		attributeValues[oldAttributeValues.length] = attributeValue;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Returns the first child whose name equals `name`. A null `name` returns null without
	 * scanning, and children with a null name never match because `name.equals(null)` is false.
	 */
	public AttributeNode findChildByName(String name) {
		if (name == null)
			return null;
		for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
			AttributeNode dpn = (AttributeNode) iter.next();
			if (name.equals(dpn.getName())) {
				return dpn;
			}
		}
		return null;
	}
}
