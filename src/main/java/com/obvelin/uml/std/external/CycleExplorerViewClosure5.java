package com.obvelin.uml.std.external;

import com.obvelin.uml.support.CycleTreeViewer;

import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.widgets.Composite;

public final class CycleExplorerViewClosure5 extends CycleTreeViewer {
	public final CycleExplorerView view;

	public CycleExplorerViewClosure5(CycleExplorerView analyser, Composite parent, int style) {
		super(parent, style);
		this.view = analyser;
	}

	@Override
	public void handleTreeExpand(TreeEvent event) {
		view.directUpdateMessgaeBox("Show fetching children");
		super.handleTreeExpand(event);
		view.handleViewerSelection();
	}
}
