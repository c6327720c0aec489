/*
 * Tells whether a name is in the items collection that ReadOnlyModelChecker holds for the given
 * project, matched by equals.
 */
package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;

public class ProjectNameFilter extends ReadOnlyModelChecker {

	public ProjectNameFilter(IProject project) {
		super(project);
	}

	public boolean contains(String name) {
		return items.contains(name);
	}

}
