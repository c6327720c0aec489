package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.ArrayConstants;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Treats any input or parent element as a flat container: arrays are returned as they are,
 * collections, ReadOnlyFileGroup and TypeSelection values are converted to arrays, and anything
 * else yields an empty array. A tree therefore grows only through elements that themselves fall
 * into one of these kinds, and getParent always answers null.
 */
public class ElementTreeContentProvider implements ITreeContentProvider {
	public void dispose() {
	}

	public Object[] getChildren(Object parentElement) {
		return getElements(parentElement);
	}

	public Object[] getElements(Object inputElement) {
		// Checks run in order, so an object that is both a Collection and one of the later kinds
		// is handled as a Collection.
		if (inputElement instanceof Object[])
			return (Object[]) inputElement;
		else if (inputElement instanceof Collection)
			return toArray((Collection) inputElement);
		else if (inputElement instanceof ReadOnlyFileGroup)
			return toArray((ReadOnlyFileGroup) inputElement);
		else if (inputElement instanceof TypeSelection)
			return toArray((TypeSelection) inputElement);
		return ArrayConstants.EMPTY_OBJECT_ARRAY;
	}

	private Object[] toArray(TypeSelection inputElement) {
		return inputElement.getCompilationUnits().toArray();
	}

	private Object[] toArray(Collection inputElement) {
		return inputElement.toArray();
	}

	private Object[] toArray(ReadOnlyFileGroup inputElement) {
		return inputElement.toArray();
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		// Converts the element just to test its size, so this costs as much as getChildren.
		return getElements(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
