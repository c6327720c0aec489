package com.obvelin.uml.support;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The builder of UML projects: each build makes sure the project still holds its UML
 * description files.
 */
public class ProjectBuilderBase extends IncrementalProjectBuilder {

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		if (project.isOpen()) {
			ProjectDescriptionManager.ensureDescriptionFiles(project);
		}
		return null;
	}
}
