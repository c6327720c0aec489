package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;

/**
 * Checks diagram files against every source type of a whole project.
 */
public class SourceTypeFilter extends ReadOnlyModelChecker {

	public SourceTypeFilter(IProject project) {
		super(project);
	}

	public boolean contains(String name) {
		org.eclipse.jdt.core.IType type = JavaElementLookup.findType(getProject(), name);
		return type != null && !type.isBinary();
	}
}
