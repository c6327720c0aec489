/*
 * Named tree node whose children list keeps each child's parent pointer in step with membership:
 * adding a node through add sets its parent to the owning node, and remove clears it. The bulk
 * methods addAll, removeAll and retainAll throw UnsupportedOperationException. clone copies the
 * subtree deeply, giving the copy its own list of the same kind so cloned children point at the
 * copy. equals combines superclass state with the enabled flag and the children.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a node in a model tree.
 */
public class ModelNode extends NamedElementData {

	public static final String USED = "used"; //$NON-NLS-1$

	private boolean enabled;
	private ModelNode parent;
	/**
	 * Anonymous list bound to this node; ModelNode.this is the parent given to each added child.
	 * Elements must be ModelNode: anything else fails the cast with ClassCastException, and a null
	 * element fails at setParent.
	 */
	private List children = new ArrayList() {

		private static final long serialVersionUID = 1L;

		@Override
		public void add(int index, Object element) {
			ModelNode node = (ModelNode) element;
			node.setParent(ModelNode.this);
			super.add(index, element);
		}

		@Override
		public boolean add(Object o) {
			ModelNode node = (ModelNode) o;
			node.setParent(ModelNode.this);
			return super.add(o);
		}

		@Override
		public boolean addAll(Collection c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(int index, Collection c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object remove(int index) {
			// The element is read before super.remove so its parent can be cleared; an
			// out-of-range index throws from get before the list changes.
			ModelNode node = (ModelNode) get(index);
			if (node != null) {
				node.setParent(null);
			}
			return super.remove(index);
		}

		@Override
		public boolean remove(Object o) {
			ModelNode node = (ModelNode) o;
			node.setParent(null);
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

	/**
	 * @param name
	 * @param enabled
	 */
	public ModelNode(String name, boolean enabled) {
		setName(name);
		this.enabled = enabled;
	}

	@Override
	public boolean equals(Object object) {
		// Superclass state is checked first. The parent is not compared, so equal subtrees under
		// different parents are equal.
		if (object instanceof ModelNode && super.equals(object)) {
			ModelNode node = (ModelNode) object;
			return enabled == node.enabled
					&& valuesEqual(children, node.children);
		}
		return false;
	}

	public ModelNode getParent() {
		return parent;
	}

	public void setParent(ModelNode parent) {
		this.parent = parent;
	}

	public List getChildren() {
		// Returns the live list, so callers change the tree through it and the parent bookkeeping
		// applies.
		return children;
	}

	/**
	 * Return is the node enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public Object clone() {
		ModelNode node = (ModelNode) super.clone();
		// A final alias lets the anonymous list reach the copy; ModelNode.this inside it would be
		// the original node.
		final ModelNode owner = node;
		node.children = new ArrayList(children.size()) {

			private static final long serialVersionUID = 1L;

			@Override
			public void add(int index, Object element) {
				ModelNode node = (ModelNode) element;
				node.setParent(owner);
				super.add(index, element);
			}

			@Override
			public boolean add(Object o) {
				ModelNode node = (ModelNode) o;
				node.setParent(owner);
				return super.add(o);
			}

			@Override
			public boolean addAll(Collection c) {
				throw new UnsupportedOperationException();
			}

			@Override
			public boolean addAll(int index, Collection c) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Object remove(int index) {
				ModelNode node = (ModelNode) get(index);
				if (node != null) {
					node.setParent(null);
				}
				return super.remove(index);
			}

			@Override
			public boolean remove(Object o) {
				ModelNode node = (ModelNode) o;
				node.setParent(null);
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
		// Each child is cloned recursively and added through the new list, so its parent becomes
		// the copy. Example: a root with children A and B yields a copy whose clones A' and B'
		// report the copy as parent, while A and B keep the original.
		for (int i = 0, num = children.size(); i < num; i++) {
			ModelNode child = (ModelNode) children.get(i);
			node.getChildren().add(child.clone());
		}
		return node;
	}

	/**
	 * Find a node by name.
	 * 
	 * @param children
	 * @param name
	 * @return the first node with the given name, or null.
	 */
	public static ModelNode findByName(List children, String name) {
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			ModelNode node = (ModelNode) iterator.next();
			// The first match in list order wins. A node with a null name throws
			// NullPointerException, and a null name argument matches no node with a non-null name.
			if (node.getName().equals(name)) {
				return node;
			}
		}
		return null;
	}
}
