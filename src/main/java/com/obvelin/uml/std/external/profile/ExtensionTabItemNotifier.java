/*
 * Callback passed to ExtensionTabItem.create, told which tab item has changed.
 */
package com.obvelin.uml.std.external.profile;

public interface ExtensionTabItemNotifier {
	void hasChanged (ExtensionTabItem extensionItem);
}
