/*
 * Tree content provider that turns any Collection element into an array of its members as
 * children; every other element has no children, and no element reports a parent.
 */
package com.obvelin.uml.support;

import java.util.Collection;

public final class CollectionContentProvider extends TreeContentProvider {
	public final ProjectSelectionDialog owner;

	public CollectionContentProvider(final ProjectSelectionDialog owner) {
		super();
		this.owner = owner;
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof Collection) {
			return ((Collection) parentElement).toArray();
		}
		return null;
	}

	public Object getParent(Object element) {
		return null;
	}
}
