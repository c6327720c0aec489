/*
 * Declares a stereotype-bound tab that create builds in a tab folder from a model data holder, a
 * change notifier and a read-only flag.
 */
package com.obvelin.uml.std.external.profile;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public interface ExtensionTabItem {
	String getId ();
	String getAssociatedStereotype ();
	
	TabItem create (ModelDataHolder dataHolder,TabFolder folder,ExtensionTabItemNotifier notifier,boolean readOnly);
	
	void read ();
	void save ();
	IStatus canPerformCompletion ();
	void beforeCompletion ();
	
	void dispose ();
	boolean isReadOnly ();
}
