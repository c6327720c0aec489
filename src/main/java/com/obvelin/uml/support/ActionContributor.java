package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IMenuManager;

/**
 * Fills a diagram's context menu for the selected element's edit model in a project.
 */
public abstract class ActionContributor {

	private IProject project;

	private Object editModel;

	public void init(IProject project, Object editModel) {
		this.project = project;
		this.editModel = editModel;
	}

	public IProject getProject() {
		return project;
	}

	public IProject getContext() {
		return project;
	}

	public Object getEditModel() {
		return editModel;
	}

	public abstract void fillMenu(IMenuManager menuManager);
}
