/*
 * Wraps a project with its referenced projects, read once at construction. The reference count
 * drives build ordering, and toString gives, e.g., "core(2)".
 */
package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ProjectReferenceEntry {

	private final IProject project;

	private IProject[] referencedProjects;

	public ProjectReferenceEntry(IProject project) {
		this.project = project;
		// If the references can't be read, the error is logged and the entry counts as having
		// none.
		try {
			referencedProjects = this.project.getReferencedProjects();
		} catch (CoreException e) {
			ErrorLogger.log(e);
			referencedProjects = new IProject[]{};
		}
	}

	public int getReferenceCount() {
		return referencedProjects.length;
	}

	public IProject getProject() {
		return project;
	}

	public String toString() {
		return new StringBuilder().append(project.getName()).append('(').append(
				referencedProjects.length).append(')').toString();
	}

	/**
	 * Returns the entry's own array, not a copy.
	 */
	public static IProject[] getReferencedProjects(ProjectReferenceEntry entry) {
		return entry.referencedProjects;
	}
}
