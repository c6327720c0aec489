/*
 * Supplies a viewer with one type followed by every supertype of it, ignoring the viewer's input:
 * the context type is fixed at construction and the hierarchy is computed again on each call.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Lists a type together with all its superclasses and interfaces.
 */
public class TypeContentProvider implements IStructuredContentProvider {

	private final IType context;

	public TypeContentProvider(IType context) {
		this.context = context;
	}

	public Object[] getElements(Object input) {
		try {
			// The null argument means no progress monitor is used.
			ITypeHierarchy hierarchy = context.newSupertypeHierarchy(null);
			IType[] supertypes = hierarchy.getAllSupertypes(context);
			// One extra slot keeps the context type first; with two supertypes the array is
			// [context, s1, s2].
			Object[] result = new Object[supertypes.length + 1];
			result[0] = context;
			System.arraycopy(supertypes, 0, result, 1, supertypes.length);
			return result;
		} catch (JavaModelException e) {
			// If the hierarchy can't be built, the error is logged and the viewer still gets the
			// context type alone.
			ErrorLogger.log(e);
			return new Object[] { context };
		}
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
