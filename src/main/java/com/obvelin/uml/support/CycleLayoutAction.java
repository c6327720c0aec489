/*
 * Toolbar action that flips the cycle explorer between tree and list display and keeps its icon
 * and tooltip in step with the current mode.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

public class CycleLayoutAction extends
		CycleExplorerViewAction {

	private static final String treeTooltip = Messages.getString(1657);
	private static final String listTooltip = Messages.getString(1658);

	private boolean treeMode = true;

	public CycleLayoutAction(CycleExplorerView explorerView) {
		super(explorerView);
		updateAppearance();
	}

	private void updateAppearance() {
		setImageDescriptor(treeMode? ImageProvider.TREE_LAYOUT : ImageProvider.LIST_LAYOUT);
		setToolTipText(treeMode? treeTooltip : listTooltip);
	}

	public void run() {
		CycleContentProvider cp = getView().getContentProvider();
		// The content provider listens only while run executes, so it receives this toggle's event
		// before the view refreshes.
		addPropertyChangeListener(cp);
		treeMode = !treeMode;
		updateAppearance();
		firePropertyChanged(treeMode? "display cycle as a tree" : "Display cycle as a list");
		getView().refresh();
		removePropertyChangeListener(cp);
	}

}
