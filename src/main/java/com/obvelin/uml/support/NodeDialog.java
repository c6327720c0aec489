/*
 * Configures a tab-host dialog for a node element that has a single NodeTabItem tab. The title and
 * description message keys depend on whether a new element is being created. It also supplies
 * fixed diagram and element masks and the node stereotypes, and it builds a TaggedElementContext
 * from the inherited builder, model and properties.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.StereotypeKeywords;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.NodeTabItem;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

public class NodeDialog extends TabHost {

	public NodeDialog(Shell parent, IProject project, boolean isNew) {
		super(parent, project);
		// Set before the tab is added, because getTitle and getDescription read isNew.
		setNewElement(isNew);
		addTab(new NodeTabItem(this));
	}
	@Override
	public int getDiagramMask() {
		return 1;
	}
	@Override
	public int getElementMask() {
		return 256;
	}
	@Override
	public String getDescription() {
		return isNew() ? Messages.getString(839) : Messages.getString(846);
	}
	@Override
	public String getHelpText() {
		return Messages.getString(898);
	}
	@Override
	public String[] getStereotypes() {
		return StereotypeKeywords.NODE_STEREOTYPES;
	}
	@Override
	public String getTitle() {
		return isNew() ? Messages.getString(838) : Messages.getString(845);
	}
	@Override
	public ModelDataHolder createModelData() {
		return new TaggedElementContext(builder, getModel(), properties);
	}
	
}
