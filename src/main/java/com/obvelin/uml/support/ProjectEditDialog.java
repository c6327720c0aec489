/*
 * A tabbed dialog, built on TabHost, that edits one element of a project through a single artifact
 * tab. It answers TabHost's questions about masks and stereotypes, and creates the model data the
 * tabs work on.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.ArtifactTabItem;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/**
 * Properties of a deployment artifact: its name and stereotype.
 */
public class ProjectEditDialog extends TabHost {

	public ProjectEditDialog(Shell parent, IProject project, boolean isNew) {
		super(parent, project);
		// Tells the host whether the element is being created or already exists.
		setNewElement(isNew);
		addTab(new ArtifactTabItem(this));
	}

	@Override
	public int getDiagramMask() {
		return 4;
	}

	@Override
	public int getElementMask() {
		return 256;
	}

	@Override
	public String[] getStereotypes() {
		// No stereotypes are offered to choose from.
		return NULL_STEREOTYPES;
	}

	@Override
	public ModelDataHolder createModelData() {
		// Combines the host's inherited builder, model and properties into the data object the tab
		// edits.
		return new TaggedElementContext(builder, getModel(), properties);
	}
}
