package com.obvelin.uml.support;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Tree viewer of the cycle explorer; it opens the raw and filtered children to the label provider and the copy
 * action.
 */
public class CycleTreeViewer extends TreeViewer {

	public CycleTreeViewer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public Object[] getRawChildren(Object parent) {
		return super.getRawChildren(parent);
	}

	@Override
	public Object[] getFilteredChildren(Object parent) {
		return super.getFilteredChildren(parent);
	}
}
