package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;

/**
 * Gives the keys that join UML elements and Java elements.
 */
public interface ElementKeyProvider {

	/** The dotted class name of a type name given in internal form. */
	String getKey(String typeName);

	String keyOf(IProject project, Object element);

	String javaElementKey(IJavaElement element);
}
