package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;

/**
 * Makes the template tool set of a project.
 */
public class TemplateToolFactory {

	public static TemplateToolSet createToolSet(IProject project) {
		return new TemplateToolSet(project);
	}
}
