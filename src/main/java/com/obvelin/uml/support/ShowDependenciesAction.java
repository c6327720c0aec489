/*
 * Action that shows a given list of dependencies through JavaModelServices, as a tree or not
 * depending on the constructor flag.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;

import java.util.List;

import org.eclipse.jface.action.Action;

public class ShowDependenciesAction extends Action
{
	private boolean showTree = false;
	private List dependencies;
	
	public ShowDependenciesAction(List dependencies, boolean showTree)
	{
		super(WizardMessages.ShowProjectDependenciesAction_title);
		this.showTree = showTree;
		this.dependencies = dependencies;
		setImageDescriptor(ImageProvider.projectDependenciesImage);
	}

	public void run()
	{
		// The weights preference is read on every run, so a changed setting takes effect without
		// rebuilding the action.
		boolean showWeights = UMLPlugin.getDefault().getPreferenceStore().getBoolean("display weights of dependencies");
		JavaModelServices.getDefault().showDependencies(dependencies, showTree, showWeights);
	}
}
