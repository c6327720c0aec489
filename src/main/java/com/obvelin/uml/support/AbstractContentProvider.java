/*
 * A flat-list tree content provider. getElements turns a Collection into an array and passes an
 * Object[] through, while any other input, null included, gives an empty array. No element has
 * children or a parent, and nothing is kept between calls, so the shared INSTANCE can serve any
 * number of viewers.
 */
package com.obvelin.uml.support;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Shows the items of a collection or array input as a flat list.
 */
public class AbstractContentProvider implements ITreeContentProvider {

	public static final AbstractContentProvider INSTANCE = new AbstractContentProvider();

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection)
			return ((Collection) inputElement).toArray();
		if (inputElement instanceof Object[])
			return (Object[]) inputElement;
		return new Object[0];
	}

	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
