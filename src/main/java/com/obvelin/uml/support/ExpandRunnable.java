/*
 * Restores a tree viewer's expanded elements from the owner's saved list for whichever mode the
 * view is in, usual or reverse.
 */
package com.obvelin.uml.support;

public final class ExpandRunnable implements Runnable {
	public final com.obvelin.uml.std.external.CycleExplorerView.ExpandState owner;

	public ExpandRunnable(com.obvelin.uml.std.external.CycleExplorerView.ExpandState owner) {
		this.owner = owner;
	}

	public void run() {
		owner.treeViewer.setExpandedElements(owner.view.isUseUsualMode()?owner.usualExpands.toArray()
				: owner.reverseExpands.toArray());//restore the expanded elements of the current mode
	}	
}
