package com.obvelin.uml.std.external.profile;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * A fragment of a profile (without persistence part). Allows modification or viewing over some elements in a profile
 * .
 * 
 */
public interface ProfileFragment {

	/**
	 * Returns the stereotype's full name for this fragment, e.g. "testing.TestCase"
	 */
	public String getStereotypeFullName();

	/**
	 * Returns the stereotype's short name for this fragment, e.g. "TestCase"
	 */
	public String getStereotypeShortName();

	/** Returns the stereotype for this fragment */
	public Stereotype getStereotype();

	/** Returns the element of the fragment */
	public Element getElement();

	/** Returns the profile for this fragment */
	public ObvelinProfile getProfile();

	/** Sets the current diagram type for the fragment model */
	public void setDiagramType(int type);

	/** Gets the current diagram type for the fragment model */
	public int getDiagramType();

	/** Sets the current element type for the working model */
	public void setElementType(int type);

	/** Gets the current element type for the working model */
	public int getElementType();

	/** Sets the current effective stereotype for the working model */
	public void setStereotype(String type);

	/** Returns the class actions to be used by the GUI for the type Diagram.CLASS_* */
	public IContributionItem[] getActions();

	/** Returns the class actions that must be invoked over java code */
	public IContributionItem[] getNewActions();

	/** Returns the tab extensions */
	public ExtensionTabItem[] getExtensionTabItems();

	/** Sets the profile */
	public void setProfile(ObvelinProfile profile);

	/** Initializes the fragment with the corresponding project */
	public void init(IProject project);

	public void setModel(Object model);

	/** Returns the model registered with the fragment */
	public Object getModel();
}
