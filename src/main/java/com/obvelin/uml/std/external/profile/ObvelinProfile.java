package com.obvelin.uml.std.external.profile;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.analyse.ElementAnalyser;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Profile;

/**
 * An interface defining a profile with all required operations (basic for the universe of
 * elements).
 * 
 * 
 */
public interface ObvelinProfile {
	/** Returns the ID of the profile . */
	public String getId();
	/** Returns the name of the profile */
	public String getName();
	/** Returns the image associated to this profile */
	public Image getImage();
	/** Returns the type of the profile */
	public String getType();
	/** Returns the project for this profile */
	public IProject getProject();
	/** Returns the relative path to the project where the profile's modelresource is found. */
	public String getModelPath();
	/**
	 * Returns the corresponding EMF profile or null.
	 */
	public Profile getProfile();
	/** Returns the properties for this profile. */
	public Properties getProperties();
	/** Returns the model element belonging to that profile */
	public Element getElement();

	/** Returns a special/global editor if existing. */
	public ProfilePropertiesEditor getPropertyEditor();
	/**
	 * Does the profile support "editor"-operations on a fragment .
	 * 
	 * @return True, if the profile need a delegate, i.e. just a fragment, else false
	 */
	public boolean canBeActivated();

	/**
	 * Returns the fragments which fit in the current context. If the profile doesn't support
	 * fragmentation, the operation should return a zero sized array instead of null .
	 * 
	 * @param sourceDiagram
	 *            the source diagram type as String, e.g. {@code STR_CLASS_DIAGRAM}.
	 * @param workingModel
	 *            can be {@code CLASS_DIAGRAM_CLASS,
	 *            CLASS_DIAGRAM_INTERFACE, CLASS_DIAGRAM_OPERATION, CLASS_DIAGRAM_PROPERTY, CLASS_DIAGRAM_ASSOCIATION,
	 *            CLASS_DIAGRAM_ENUMERATION,CLASS_DIAGRAM_ENUMERATION_LITERAL,CLASS_DIAGRAM_PACKAGE, CLASS_DIAGRAM_GENERALIZATION}
	 * @param elementAction
	 *            can be Diagram.NEW_ELEMENT or Diagram.OPEN_ELEMENT.
	 */
	public ProfileFragment[] getFragments(String sourceDiagram, int workingModel, int elementAction);

	/**
	 * Returns the fragments which fit in the current context.
	 * 
	 * @param workingModel
	 *            can be {@code CLASS_DIAGRAM_CLASS,
	 *            CLASS_DIAGRAM_INTERFACE, CLASS_DIAGRAM_OPERATION, CLASS_DIAGRAM_PROPERTY, CLASS_DIAGRAM_ASSOCIATION,
	 *            CLASS_DIAGRAM_ENUMERATION,CLASS_DIAGRAM_ENUMERATION_LITERAL,CLASS_DIAGRAM_PACKAGE, CLASS_DIAGRAM_GENERALIZATION}
	 * @param elementAction
	 *            can be Diagram.NEW_ELEMENT or Diagram.OPEN_ELEMENT.
	 */
	public ProfileFragment[] getFragments(int workingModel, int elementAction);
	/**
	 * @param elementType
	 *            - can be CLASS_*, USECASE_* or other element types
	 */
	public IContributionItem[] getActions(int elementType);

	/**
	 * Returns all actions which can be performed over a model
	 * @param elementType
	 *            - can be CLASS_*, USECASE_* or other element types
	 */
	public IContributionItem[] getNewActions(int elementType);

	/**
	 * Initializes the profile for a project
	 */
	public void init(IProject project);
	public void setModel(Object model);

	/**
	 * Adds a fragment model to the profile
	 */
	public void addFragment(ProfileFragment profileFragment);

	/**
	 * @return whether the underlying project extends the architect profile
	 */
	public boolean isArchitectProfile();

	/**
	 * @return the project analyser of this profile, or null if none is available
	 */
	ElementAnalyser getProjectAnalyser();
}
