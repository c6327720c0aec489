package com.obvelin.uml.support;

import com.obvelin.uml.std.uml2.ui.dialogs.tabs.AbstractExtensionTabItem;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

/**
 * Base of the tab items that read and write their host dialog: its edit model and its stereotype.
 */
public abstract class BaseTabItem extends AbstractExtensionTabItem {

	protected TabSection container;

	public BaseTabItem(TabSection container) {
		this.container = container;
	}

	public SchemaEditModel getModel() {
		return container.getModel();
	}

	public String getContainerSterotype() {
		return container.getStereotype();
	}

	public void setContainerStereotype(String stereotype) {
		container.setStereotype(stereotype);
	}

	public String[] getStereotypeValues() {
		return container.getStereotypes();
	}

	public boolean enableTabs(String stereotype) {
		return container.enableTabs(stereotype);
	}
}
