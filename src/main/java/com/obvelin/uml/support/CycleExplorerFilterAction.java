/*
 * Abstract toggle action for the cycle explorer view that starts enabled. Each run flips the
 * public enabled flag and swaps the icon between the enabled and disabled filter images.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

import org.eclipse.jface.viewers.ViewerSorter;

public abstract class CycleExplorerFilterAction extends CycleExplorerViewAction
		implements Filterable {
	public boolean enabled = true;

	public ViewerSorter sorter = DEFAULT_SORTER;

	public CycleExplorerFilterAction(CycleExplorerView view, int style) {
		super(view, style);
		setToolTipText(WizardMessages.FormContentOutlinePage_Filter_Desc);
		// Sets the starting icon, which is the enabled image because enabled starts as true.
		updateImage();
	}

	private void updateImage() {
		if (enabled) {
			setImageDescriptor(ImageProvider.FILTER_ENABLED);
		} else {
			setImageDescriptor(ImageProvider.FILTER_DISABLED);
		}
	}

	public void run() {
		// The flag is flipped before updateImage so that the icon shows the new state.
		enabled = !enabled;
		updateImage();
	}
}
