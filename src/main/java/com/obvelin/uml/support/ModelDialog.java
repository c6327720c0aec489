/*
 * A tabbed TabHost dialog for a project's UML model, with a stereotype tab and a tagged values
 * tab, read-only unless opened in editor mode. createModelData wraps the host's builder, model and
 * properties in a TaggedElementContext.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.MultipleStereotypeTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.TaggedValuesTabItem;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/**
 * Properties of a project's UML model: its stereotypes and tagged values.
 */
public class ModelDialog extends TabHost {

	public ModelDialog(Shell parent, IProject project, boolean editorMode) {
		super(parent, project);
		setReadOnly(!editorMode);
		addTab(new MultipleStereotypeTabItem(this));
		addTab(new TaggedValuesTabItem());
	}

	@Override
	public int getDiagramMask() {
		return 32;
	}

	@Override
	public int getElementMask() {
		return 1;
	}

	@Override
	public String[] getStereotypes() {
		// The stereotypes offered are the host's package stereotypes.
		return PACKAGE_STEREOTYPES;
	}

	@Override
	public ModelDataHolder createModelData() {
		return new TaggedElementContext(builder, getModel(), properties);
	}
}
