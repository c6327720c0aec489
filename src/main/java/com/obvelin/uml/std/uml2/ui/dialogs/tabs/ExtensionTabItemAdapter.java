/*
 * Gives extension tab items empty read and save, so subclasses override only what they need.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.std.external.profile.ExtensionTabItem;

public abstract class ExtensionTabItemAdapter extends AbstractExtensionTabItem implements ExtensionTabItem {

	public void read() {
	}
	
	public void save() {
	}
}
