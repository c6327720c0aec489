package com.obvelin.uml.std.external.profile;

import org.eclipse.swt.widgets.Composite;

/**
 * Simple and generic editor for the profile preferences management
 * 
 * 
 */
public interface ProfilePropertiesEditor {

	/**
	 * Builds the editor area on the given parent composite .
	 * 
	 * @return the editor's composite .
	 */
	public Composite createEditorArea (Composite parent);

	/** Save current changes . */
	public void save ();

	/** dispose the whole area (other than swt internal mechanism). */
	public void dispose ();

	/**
	 * @return whether the editor is in a dirty state (i.e. there are unsaved changes)
	 */
	public boolean isDirty ();

}
