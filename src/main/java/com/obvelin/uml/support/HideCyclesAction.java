/*
 * Toolbar toggle for the cycle explorer view. After the base toggle runs, it reports the checked
 * state as a property change to the view and its label provider; dispose detaches both listeners.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

public class HideCyclesAction extends CycleToggleAction {
	private static final String TOOLTIP = Messages.getString(1659);

	public HideCyclesAction(CycleExplorerView view) {
		super(view, false);

		setImageDescriptor(ImageProvider.HIDE_CYCLES);
		setToolTipText(TOOLTIP);
		
		addPropertyChangeListener(view.getLabelProvider());
		addPropertyChangeListener(view);
	}
	
	@Override
	public void run() {
		super.run();
		firePropertyChange("Hide cycles in view", null, isChecked()? Boolean.TRUE: Boolean.FALSE);
	}
	
	@Override
	public void dispose() {
		removePropertyChangeListener(getView().getLabelProvider());
		removePropertyChangeListener(getView());
	}
}
