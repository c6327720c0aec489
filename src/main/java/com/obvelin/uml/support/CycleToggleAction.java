/*
 * Base view action that flips a public checked flag on every run and mirrors it into the action's
 * checked state.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

public abstract class CycleToggleAction extends CycleExplorerViewAction {
	public boolean checked;

	public CycleToggleAction(CycleExplorerView view, boolean checked) {
		super(view);
		this.checked = checked;
		setChecked(checked);
	}

	public void run() {
		checked = !checked;
		setChecked(checked);
	}
}
