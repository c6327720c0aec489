/*
 * Base for profile fragments that tie a UML2 stereotype to a diagram type and an element type, and
 * that supply menu contributions for that element. Subclasses implement buildActions and
 * buildNewActions, which call addAction or addNewAction to fill two lists. getActions and
 * getNewActions clear the matching list, run the builder and return a fresh array, so each call
 * reflects the current state. Stereotype lookups go through model, which must be a SchemaEditModel
 * before getElement, getStereotype or getStereotypeValue are called; getProperties and
 * setProperties treat it as a GraphicalEditModel instead.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.ProfileFragment;
import com.obvelin.uml.std.external.profile.ObvelinProfile;
import com.obvelin.uml.std.external.profile.Types;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public abstract class AbstractProfileElement implements ProfileFragment, Types

{

	/**
	 * Separates the profile name from the stereotype name in a full name such as
	 * "Profile::Stereo".
	 */
	private static final String SEPARATOR = "::"; //$NON-NLS-1$
	private ObvelinProfile profile;
	private int diagramType;
	private int elementType;
	/**
	 * Qualified name passed to getAppliedStereotype; both the constructor and setStereotype assign
	 * it.
	 */
	private String stereotypeFullName;
	/**
	 * Filled only while buildNewActions runs, and cleared at the start of each getNewActions call.
	 */
	private final List newActions = new ArrayList();
	private final List actions = new ArrayList();

	public Object model;

	public IProject project;

	public AbstractProfileElement(ObvelinProfile profile, int diagramType,
			int elementType, String stereotypeName)

	{
		this.profile = profile;
		this.diagramType = diagramType;
		this.elementType = elementType;
		this.stereotypeFullName = stereotypeName;
	}

	/**
	 * Leaves every field unset, so setProfile, setDiagramType, setElementType and setStereotype
	 * must be called before the stereotype accessors work.
	 */
	public AbstractProfileElement()

	{

		// nothing to do.

	}

	public void setProfile(ObvelinProfile profile) {
		this.profile = profile;
	}

	public ObvelinProfile getProfile() {
		return profile;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	public Object getModel() {
		return model;
	}

	public Element getElement()

	{

		// No model, or a model of any other type, is rejected with IllegalStateException rather
		// than a ClassCastException.
		if (model == null || !(model instanceof SchemaEditModel))

		{

			throw new IllegalStateException("Model field is not set."); //$NON-NLS-1$

		}

		// get UML2 element for graphical model.

		Element result = ((SchemaEditModel) model).getModelElement();

		if (result == null) {
			throw new IllegalStateException("Cannot locate model object."); //$NON-NLS-1$
		}
		return result;

	}

	public void setDiagramType(int diagramType) {
		this.diagramType = diagramType;
	}

	public void setElementType(int elementType) {
		this.elementType = elementType;
	}

	/* (non-Javadoc)

	 * @see com.obvelin.uml.std.external.profile.ProfileFragment#getDiagramType()

	 */

	public int getDiagramType() {
		return diagramType;
	}

	/* (non-Javadoc)

	 * @see com.obvelin.uml.std.external.profile.ProfileFragment#getElementType()

	 */

	public int getElementType() {

		return elementType;

	}

	/* (non-Javadoc)

	 * @see com.obvelin.uml.std.external.profile.ProfileFragment#getActions()

	 */

	public IContributionItem[] getActions() {

		// Cleared first so that items added by an earlier build are not returned twice.
		actions.clear();

		buildActions();

		return (IContributionItem[]) actions
				.toArray(new IContributionItem[actions.size()]);

	}

	public abstract void buildActions();

	public IContributionItem[] getNewActions() {

		newActions.clear();

		buildNewActions();

		return (IContributionItem[]) newActions
				.toArray(new IContributionItem[newActions.size()]);

	}

	public abstract void buildNewActions();

	/**

	 * Set stereotype full name

	 *

	 * @param stereotypeFullName

	 */

	public void setStereotype(String stereotypeFullName) {

		this.stereotypeFullName = stereotypeFullName;

	}

	/**

	 * Returns UML2 stereotype element according to stereotypeFullName property

	 *

	 */

	public Stereotype getStereotype() {

		// Throws IllegalStateException from getElement if model is unset. A null full name, or a
		// stereotype not applied to the element, ends in the exception below.
		Stereotype result = getElement().getAppliedStereotype(

		getStereotypeFullName());

		if (result == null)

		{

			throw new IllegalStateException("Cannot locate stereotype object."); //$NON-NLS-1$

		}

		return result;

	}

	/**

	 * Returns stereotype's full name

	 *

	 */

	public String getStereotypeFullName() {

		return stereotypeFullName;

	}

	/**

	 * Returns stereotype's name without profile prefix

	 *

	 */

	public String getStereotypeShortName() {

		String str = getStereotypeFullName();

		// Splits at the first separator: "Profile::Stereo" gives "Stereo" and "A::B::C" gives
		// "B::C". A null name, or a name without "::", gives null.
		if (str != null && str.indexOf(SEPARATOR) != -1)

			return str.substring(str.indexOf(SEPARATOR) + SEPARATOR.length());

		else

			return null;

	}

	/**

	 * Returns value of stereotype attribute whose name is given as parameter.

	 *

	 * @param name

	 */

	public String getStereotypeValue(String name)

	{
		// The attribute value is cast to String, so the named attribute must hold a String or
		// null; getStereotype throws if the stereotype is not applied.
		return (String) getElement().getValue(getStereotype(), name);

	}

	public void init(IProject project) {
		this.project = project;
	}

	public Properties getProperties() {

		if (model == null) {
			return null;
		}

		// Unlike getElement, this casts the model without a type check, so a non-null model must
		// be a GraphicalEditModel.
		return ((GraphicalEditModel) model).getProperties();

	}

	public boolean setProperties(Properties source) {

		if (model == null) {
			// Returns false and stores nothing when no model is set; true means the properties
			// were handed to the model.
			return false;
		}

		((GraphicalEditModel) model).setProperties(source);

		return true;

	}


	public void addAction(IAction action) {
		// Wraps the action so it can sit in the same list as ready-made contribution items; meant
		// to be called from buildActions.
		this.addActionItem(new ActionContributionItem(action));
	}

	public void addActionItem(IContributionItem action) {
		actions.add(action);
	}

	public void addNewAction(IAction action) {
		this.addNewActionItem(new ActionContributionItem(action));
	}

	public void addNewActionItem(IContributionItem action) {
		newActions.add(action);
	}

}
