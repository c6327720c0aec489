/*
 * Sets up and tears down a project for the UML nature, and turns any CoreException into an
 * IllegalStateException after printing its stack trace.
 */
package com.obvelin.uml.std;

import com.obvelin.uml.support.ProjectDescriptionManager;
import com.obvelin.uml.support.ProjectNatureBase;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class UMLProjectNature extends ProjectNatureBase {

	static public void configureProject(IProject project,
			IProgressMonitor monitor) {
		try {
			// Base configuration runs first, then the builder is added, then the description files
			// are created; a failure at any step skips the steps after it.
			ProjectNatureBase.configureProject(project, monitor);
			ProjectNatureBase.addBuilder(project);
			ProjectDescriptionManager.ensureDescriptionFiles(project);
		} catch (CoreException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	static public void unconfigureProject(IProject project,
			IProgressMonitor monitor) {
		try {
			ProjectNatureBase.unconfigureProject(project, monitor);
			// Runs only after the base unconfigure succeeds.
			ProjectDescriptionManager.deleteLegacyDescription(project, monitor);
		} catch (CoreException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
}
