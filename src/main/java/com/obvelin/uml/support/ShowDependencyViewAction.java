/*
 * Action that opens the dependency view for one selected diagram element, looking up that
 * element's project only when run.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.DependencyView;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;

/**
 * Action to display the external dependencies for elements in a diagram.
 * 
 */
public class ShowDependencyViewAction extends Action {

	private ElementGroupKey selection;

	public ShowDependencyViewAction(ElementGroupKey java) {
		super(Messages.getString(1362), ImageProvider.DEPENDENCY_VIEW_ICON);
		selection = java;
		// The check follows the super call, so a null key fails here and run never needs its own
		// null check.
		if (selection == null) {
			throw new IllegalArgumentException("No element selection"); //$NON-NLS-1$
		}
	}

	public void run() {
		IProject prj = CycleExplorerHelper.getProjectOfSelection(selection);
		DependencyView.show(selection.getElement(), prj, null);
	}

}
