/*
 * Provides a toggle action that hides or shows a selected set of cycle groups in the cycle
 * explorer. The checked state starts as true if any group is already hidden. run then adds every
 * group to its data's hidden set, or removes every group, and notifies the view.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.ui.editors.editmodel.options.CycleExplorerData;
import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.Iterator;
import java.util.List;

public class HiddenCyclesAction extends CycleExplorerViewAction {

    private static final String LABEL = Messages.getMessage(1663);

	private List groups;
	
	public HiddenCyclesAction(CycleExplorerView view, List cycle) {
		super(view, 2);
		setText(LABEL);
		groups = cycle;
		// Runs after setText, so a null list still fails construction, with a NullPointerException
		// carrying this message.
		if (groups == null) throw new NullPointerException("No cycle selected.");
		setChecked(isAnyCycleHidden());

		// The view listens for the change fired by run and is unregistered in dispose.
		addPropertyChangeListener(view);
	}
	
	public boolean isAnyCycleHidden() {
		boolean result = false;
		for (Iterator it = groups.iterator(); it.hasNext();) {
			Group group = (Group) it.next();
			CycleExplorerData data = CycleExplorerHelper.findDataForGroup(group);
			// Groups without explorer data are skipped. Once result is true, the || skips the
			// contains check, so an empty list gives false.
			if (data != null) result = result || data.getHiddenGroups().contains(group);
		}
		return result;
	}
	
	public void run() {
		for (Iterator it = groups.iterator(); it.hasNext();) {
			Group group = (Group) it.next();
			CycleExplorerData data = CycleExplorerHelper.findDataForGroup(group);
			if (data != null) {
				if (isChecked()) {
					data.getHiddenGroups().add(group);
				} else {
					data.getHiddenGroups().remove(group);
				}
			}
		}
		// Fired once after all groups are updated, not once per group.
		firePropertyChanged("hidden cycles changed");
	}
	
	@Override
	public void dispose() {
		removePropertyChangeListener(getView());
	}

}
