package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Input of the profile file dialog: the open projects of the workspace.
 */
public class ProfileFileInput {

	public static final ProfileFileInput INSTANCE = new ProfileFileInput();

	public IProject[] getProjects() {
		return ResourcesPlugin.getWorkspace().getRoot().getProjects();
	}
}
