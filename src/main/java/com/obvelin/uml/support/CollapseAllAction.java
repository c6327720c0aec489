/*
 * Toolbar action for the cycle explorer view that, when run, collapses every expanded node of the
 * view's tree viewer.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

public class CollapseAllAction extends CycleExplorerViewAction {

	public CollapseAllAction(CycleExplorerView view) {
		super(view);
		setImageDescriptor(ImageProvider.COLLAPSE_ALL);
		setToolTipText(Messages.getString(1513));
	}	

	public void run() {
		getView().getViewer().collapseAll();
	}

}
