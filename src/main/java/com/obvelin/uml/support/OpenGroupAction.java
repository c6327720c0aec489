/*
 * Builds a diagram's targets and options from the cycle groups selected in the explorer view. For
 * each group it looks up the group's project, then collects that group's cycle elements as
 * element-and-group keys. Separately, it gathers the names of all selected groups as the option
 * elements.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

/**
 * Opens a class diagram of the elements of the selected cycles, showing their cycle dependencies.
 */
public class OpenGroupAction extends AbstractDiagramAction {

	public OpenGroupAction(CycleExplorerView view, List groups) {
		super(view, groups);
		setText(WizardMessages.OpenGroupAction_title);
	}

	@Override
	public Collection getTargets() {
		// The linked set keeps first-seen order and drops keys that ElementGroupKey's equals
		// treats as already present.
		Set targets = new LinkedHashSet();
		for (Object each : getItems()) {
			Group group = (Group) each;
			IProject project = CycleExplorerHelper.getProjectOfGroup(group);
			for (Object element : CycleElementCollector.getCycleElements(project, group))
				targets.add(new ElementGroupKey((Element) element, group));
		}
		return targets;
	}

	@Override
	public Collection getOptionElements() {
		List names = new ArrayList();
		for (Object each : getItems())
			((Group) each).collectNames(names);
		return names;
	}
}
