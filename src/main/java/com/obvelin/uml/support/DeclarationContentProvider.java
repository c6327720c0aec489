/*
 * Supplies a viewer's elements from its input and keeps no state, so dispose and inputChanged do
 * nothing and the shared instance can serve any number of viewers.
 */
package com.obvelin.uml.support;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Lists the declarations of a collection (e.g. the constants of an enumeration).
 */
public class DeclarationContentProvider implements IStructuredContentProvider {

	public static final DeclarationContentProvider instance = new DeclarationContentProvider();

	public Object[] getElements(Object input) {
		if (input instanceof Collection) {
			return ((Collection) input).toArray();
		}
		// An array is handed back as it is, not copied; null or any other input gives an empty
		// array.
		return input instanceof Object[] ? (Object[]) input : new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
