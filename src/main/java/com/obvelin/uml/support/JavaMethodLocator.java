package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;

/**
 * Finds the Java method an operation of a project's model stands for.
 */
public class JavaMethodLocator {

	/** The model root carries the name of its project. */
	public static Object findMethod(Package root, Operation operation) {
		if (root == null || operation == null) {
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(root.getName());
		return project.exists() ? JavaElementLookup.findMember(project, operation) : null;
	}
}
