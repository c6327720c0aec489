/*
 * Supplies tree structure to JFace viewers from ExtensionCategory objects, collections and arrays.
 * getChildren defines the whole structure: getElements and hasChildren both delegate to it, and
 * any other object is a leaf. Only categories can report a parent.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.ArrayConstants;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ModelContentProvider implements ITreeContentProvider {
    /**
     * Shared instance; the provider keeps no state of its own.
     */
    public static final ModelContentProvider INSTANCE = new ModelContentProvider();
    public void dispose() {
        // nothing to dispose
    }
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // nothing special to change input.
    }
    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof ExtensionCategory) {
            ExtensionCategory extensionCategory = (ExtensionCategory) parentElement;
            return extensionCategory.getSubCategories().toArray();
        } else if (parentElement instanceof Collection) {
            return ((Collection) parentElement).toArray();
        } else if (parentElement instanceof Object[]) {
            return (Object[]) parentElement;
        }
        // Any other object, including null, has no children.
        return ArrayConstants.EMPTY_OBJECT_ARRAY;
    }
    /**
     * @see getChildren(Object)
     */
    public Object getParent(Object element) {
        if (element instanceof ExtensionCategory) {
            ExtensionCategory extensionCategory = (ExtensionCategory) element;
            return extensionCategory.getParent();
        }
        // Other elements report no parent, so a viewer cannot walk upward from them.
        return null;
    }
    /**
     * Builds the full child array only to test its length.
     */
    public boolean hasChildren(Object element) {
        return getChildren(element).length > 0;
    }
}
