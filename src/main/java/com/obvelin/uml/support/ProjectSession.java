package com.obvelin.uml.support;

import org.eclipse.jdt.core.IJavaElement;

/**
 * The UML model session of one project.
 */
public interface ProjectSession {

	void update(IJavaElement element, boolean createGraphical);

	void remove(IJavaElement element);
}
