package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Gives the keys of model elements and of Java methods.
 */
public interface MethodKeyFactory {

	String getKey(IProject project, NamedElement element);

	String keyOf(IMethod method);
}
