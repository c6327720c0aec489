package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.core.resources.IProject;

/**
 * The dialog that hosts tab items: its edit model, its stereotype and the profile tabs shown for it.
 */
public interface TabSection {

	SchemaEditModel getModel();

	IProject getProject();

	String getStereotype();

	void setStereotype(String stereotype);

	String[] getStereotypes();

	boolean enableTabs(String stereotype);
}
