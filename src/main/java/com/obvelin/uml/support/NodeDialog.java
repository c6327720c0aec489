package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.StereotypeKeywords;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.NodeTabItem;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

public class NodeDialog extends TabHost {

	public NodeDialog(Shell parent, IProject project, boolean isUnique) {
		super(parent, project);
		setUnique(isUnique);
		addTabItem(new NodeTabItem(this));
	}
	@Override
	public int getElementKind() {
		return 1;
	}
	@Override
	public int getStyle() {
		return 256;
	}
	@Override
	public String getEditTitle() {
		return isUnique() ? Messages.getString(839) : Messages.getString(846);
	}
	@Override
	public String getHelpContext() {
		return Messages.getString(898);
	}
	@Override
	public String[] getStereotypeNames() {
		return StereotypeKeywords.NODE_STEREOTYPES;
	}
	@Override
	public String getCreateTitle() {
		return isUnique() ? Messages.getString(838) : Messages.getString(845);
	}
	@Override
	public ModelDataHolder createModelData() {
		return new TaggedElementContext(project, getContainer(), element);
	}
	
}
