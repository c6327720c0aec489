/*
 * Toggles cycle mode in the cycle explorer view. The constructor registers both the view and its
 * content provider as property listeners. Each run fires `cycle mode changed` with the checked
 * state as a `Boolean`, and `dispose` removes both listeners.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

public class CycleModeToggleAction extends CycleToggleAction {

	private CycleContentProvider cycleProvider;

	public CycleModeToggleAction(CycleExplorerView cycleView) {
		super(cycleView, true);
		setImageDescriptor(ImageProvider.CYCLE_MODE);
		setToolTipText(Messages.getString(1660));
		addPropertyChangeListener(cycleView);
		// The provider is captured once so that `dispose` removes the same object that was
		// registered here.
		cycleProvider = getView().getContentProvider();
		addPropertyChangeListener(cycleProvider);
	}

	@Override
	public void run() {
		super.run();
		firePropertyChange("cycle mode changed",
				null, isChecked() ? Boolean.TRUE : Boolean.FALSE);
	}

	@Override
	public void dispose() {
		removePropertyChangeListener(getView());
		removePropertyChangeListener(cycleProvider);
	}

}
