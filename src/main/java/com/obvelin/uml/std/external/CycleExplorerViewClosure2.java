package com.obvelin.uml.std.external;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public final class CycleExplorerViewClosure2 implements ISelectionChangedListener {
	public final CycleExplorerView view;

	public CycleExplorerViewClosure2(CycleExplorerView analyser) {
		super();
		this.view = analyser;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		view.handleViewerSelection();
	}
}
