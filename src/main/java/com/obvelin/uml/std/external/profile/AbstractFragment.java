/*
 * Base class for profile fragments. It stores the owning profile, the diagram and element types
 * and the stereotype full name. It reaches the UML element through the edit model and builds the
 * fragment's two action lists. getActions and getNewActions clear their list, let the subclass
 * hook register items through the add methods and return a new array, so the lists are rebuilt on
 * every call.
 */
package com.obvelin.uml.std.external.profile;

import com.obvelin.uml.common.utils.Properties;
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

public abstract class AbstractFragment implements ProfileFragment {
	private static final String SEPARATOR = "::";
	
	private ObvelinProfile profile;
	private int diagramType;
	private int elementType;
	private String stereotype;
	
	/**
	 * Filled during the register hooks; each list is cleared at the start of its getter, so items
	 * added at other times are dropped on the next call.
	 */
	private final List newActions = new ArrayList();
	private final List actions = new ArrayList();
	
	public Object model;
	public IProject project;
	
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
	
	public Element getElement() {
		// The model must be a SchemaEditModel, and null fails the instanceof test; a missing model
		// or an edit model without a UML element raises IllegalStateException.
		if((model == null) || !(model instanceof SchemaEditModel)) {
			throw new IllegalStateException("Model field is not set.");
		}
		Element result = ((SchemaEditModel) model).getUmlElement();
		if(result == null) {
			throw new IllegalStateException("Cannot locate model object.");
		}
		return result;
	}
	
	public void setDiagramType(int type) {
		this.diagramType = type;
	}
	
	public void setElementType(int type) {
		this.elementType = type;
	}
	
	public int getDiagramType() {
		return diagramType;
	}
	
	public int getElementType() {
		return elementType;
	}
	
	public final IContributionItem[] getActions() {
		actions.clear();
		registerDefaultContributionItems();
		return (IContributionItem[]) actions.toArray(new IContributionItem[actions.size()]);
	}

	public final IContributionItem[] getNewActions() {
		newActions.clear();
		registerNewContributionItems();
		return (IContributionItem[]) newActions.toArray(new IContributionItem[newActions.size()]);
	}
	
	public void setStereotype(String stereotypeName) {
		this.stereotype = stereotypeName;
	}
	
	public Stereotype getStereotype() {
		// Looks up the stereotype applied to the element under its full name; an element without
		// it throws, as do the failures of getElement.
		Stereotype result = getElement().getAppliedStereotype(getStereotypeFullName());
		if(result == null) {
			throw new IllegalStateException("Cannot locate stereotype object.");
		}
		return result;
	}
	
	public String getStereotypeFullName() {
		return stereotype;
	}
	
	public String getStereotypeShortName() {
		String stereotypeFullName = getStereotypeFullName();
		if(stereotypeFullName == null) {
			return null;
		}
		// Splits at the first separator: "Profile::Entity" gives "Entity", "A::B::C" gives "B::C",
		// and a name without "::" gives null.
		int index = stereotypeFullName.indexOf(SEPARATOR);
		if(index == -1) {
			return null;
		}
		return stereotypeFullName.substring(index + SEPARATOR.length());
	}
	
	public String getStereotypeValue(String tagName) {
		// The tag value is cast to String; a missing model, element or stereotype throws as
		// described above.
		return (String) getElement().getValue(getStereotype(), tagName);
	}
	
	public void init(IProject project) {
		this.project = project;
	}
	
	public Properties getTaggedValues() {
		if(model == null) {
			return null;
		}
		// A non-null model is cast to GraphicalEditModel; with no model the getter returns null
		// and the setter returns false without storing anything.
		GraphicalEditModel editModel = (GraphicalEditModel) model;
		return editModel.getProperties();
	}
	
	public boolean setTaggedValues(Properties taggedValues) {
		if(model == null) {
			return false;
		}
		GraphicalEditModel editModel = (GraphicalEditModel) model;
		editModel.setProperties(taggedValues);
		return true;
	}
	
	public abstract void registerDefaultContributionItems();
	
	public abstract void registerNewContributionItems();
	
	public final void addContributionItem(IAction action) {
		// Wraps the action in an ActionContributionItem, so both overloads feed the same list; the
		// same holds for the new-action pair below.
		addContributionItem(new ActionContributionItem(action));
	}
	
	public final void addContributionItem(IContributionItem item) {
		actions.add(item);
	}
	
	public final void addNewContributionItem(IAction action) {
		addNewContributionItem(new ActionContributionItem(action));
	}
	
	public final void addNewContributionItem(IContributionItem item) {

		newActions.add(item);
	}
	
}
