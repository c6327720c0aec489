package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.ProfileFragment;
import com.obvelin.uml.std.external.profile.ProfilePropertiesEditor;
import com.obvelin.uml.std.external.profile.ObvelinProfile;
import com.obvelin.uml.std.external.profile.Types;
import com.obvelin.uml.std.external.profile.analyse.ElementAnalyser;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.ProfileProperties;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Profile;

public abstract class AbstractProfile implements ObvelinProfile, Types {
	private Properties properties = new ProfileProperties();
	private final Map newActionsByGroup = new HashMap();
	private final Map actionsByGroup = new HashMap();
	public IProject project;	
	private final Map fragmentsByKey = new HashMap();
	private final List fragmentList = new ArrayList();
	public Object model;
	private final ProfileFragment[] emptyFragments = new ProfileFragment[0];

	public String getName() {
		return properties.get("name");
	}

	/**
	 * Deteremine if an architect profile
	 * 
	 * @return
	 */
	public boolean isArchitectProfile() {
		String type = getType();
		if (type == null) {
			return false;
		}
		return "architect".equals(type);
	}

	public String getType() {
		return properties.get("type");
	}

	/**
	 * Returns the image of the profile.
	 * 
	 * @return null.
	 */
	public Image getImage() {
		return null;
	}

	public boolean canBeActivated() {
		return true;
	}

	public ProfilePropertiesEditor getPropertyEditor() {
		return null;
	}

	/**
	 * Gets the project of the profile.
	 * 
	 * @return the project of the profile.
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * Gets the UML element of the model.
	 * 
	 * @return an UML element.
	 */
	public Element getElement() {
		if (model == null || !(model instanceof SchemaEditModel)) {
			throw new IllegalStateException("Model field is not set.");
		}
		Element element = ((SchemaEditModel) model).getModelElement();
		if (element == null) {
			throw new IllegalStateException("Cannot locate model object.");
		}
		return element;
	}

	/**
	 * Gets the UML profile loaded from the model path.
	 * 
	 * @return an UML profile.
	 */
	public Profile getProfile() {
		if (model == null || !(model instanceof SchemaEditModel)) {
			throw new IllegalStateException("Model field is not set.");
		}
		
		
		URI uri = URI.createURI(getModelPath());
		ResourceSet set = ((SchemaEditModel) model).eResource()
				.getResourceSet();
		Resource resource = EmfResources.getResource(set,uri,true);
		EList list = resource.getContents();
		if (list.size() == 1) {
			return (Profile) list.get(0);
		} else {
			throw new IllegalStateException(
					"The resource contains too much objetcs.");
		}
	}

	/**
	 * Initialize a profile with the specified project.
	 * 
	 * @param project
	 *            The specified project.
	 */
	public void init(IProject project) {
		this.project = project;
		for (Iterator iter = fragmentList.iterator(); iter.hasNext();) {
			ProfileFragment fragment = (ProfileFragment) iter.next();
			fragment.init(project);
		}
	}

	/**
	 * Gets the id of the profile.
	 * 
	 * @return the id.
	 */
	public String getId() {
		return properties.get("id");
	}

	/**
	 * Gets the model path of the profile.
	 * 
	 * @return the model path.
	 */
	public String getModelPath() {
		return properties.get("model");
	}

	/**
	 * Gets the properties of the profile.
	 * 
	 * @return the properties.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Sets the model object.
	 * 
	 * @param model
	 */
	public void setModel(Object model) {
		this.model = model;
	}

	/**
	 * Gets contributed new actions for a group.
	 * 
	 * @param groupType
	 *            The action group type.
	 * 
	 * @return contributed actions.
	 */
	public IContributionItem[] getNewActions(int groupType) {
		newActionsByGroup.clear();
		populateNewActions();
		List actionList = (List) newActionsByGroup.get("" + groupType);
		if (actionList == null) {
			return new IContributionItem[0];
		}
		IContributionItem[] actions = new IContributionItem[actionList.size()];
		actionList.toArray(actions);
		return actions;
	}

	/**
	 * Gets contributed actions for a popup menu.
	 * 
	 * @param groupType
	 *            The action group type.
	 * 
	 * @return contributed actions.
	 */
	public IContributionItem[] getActions(int groupType) {
		actionsByGroup.clear();
		populateActions();
		List actionList = (List) actionsByGroup.get("" + groupType);
		if (actionList == null) {
			return new IContributionItem[0];
		}
		IContributionItem[] actions = new IContributionItem[actionList.size()];
		actionList.toArray(actions);
		return actions;
	}

	/**
	 * Registers the contributed actions.
	 */
	public abstract void populateActions();

	/**
	 * Registers the contributed new actions.
	 */
	public abstract void populateNewActions();

	/**
	 * Gets the contributed fragment list for a stereotype.
	 * 
	 * @param stereotypeFullName
	 *            the full name of the stereotype.
	 * @param diagramType
	 *            the type of diagram.
	 * @param elementType
	 *            the type of element.
	 * @return contributed fragments.
	 */
	public ProfileFragment[] getFragments(String stereotypeFullName,
			int diagramType, int elementType) {
		Map map = (Map) fragmentsByKey.get("" + diagramType);
		if (map == null) {
			return emptyFragments;
		}
		map = (Map) map.get(elementType + "");
		if (map == null) {
			return emptyFragments;
		}
		List list = (List) map.get(stereotypeFullName);
		if (list == null) {
			return emptyFragments;
		}
		ProfileFragment[] fragments = new ProfileFragment[list.size()];
		return (ProfileFragment[]) list.toArray(fragments);
	}

	/**
	 * Gets all contributed fragments of a diagram type and element type.
	 * 
	 * @param diagramType
	 *            the type of diagram.
	 * @param elementType
	 *            the type of element.
	 * @return contributed fragments.
	 */
	public ProfileFragment[] getFragments(int diagramType, int elementType) {
		Map map = (Map) fragmentsByKey.get("" + diagramType);
		if (map == null) {
			return emptyFragments;
		}
		map = (Map) map.get(elementType + "");
		if (map == null) {
			return emptyFragments;
		}
		Collection collection = map.values();
		List list = new ArrayList();
		for (Iterator iter = collection.iterator(); iter.hasNext();) {
			List subList = (List) iter.next();
			list.addAll(subList);
		}
		ProfileFragment[] fragments = new ProfileFragment[list.size()];
		return (ProfileFragment[]) list.toArray(fragments);
	}

	/**
	 * Adds a contribution action for a group.
	 * 
	 * @param action
	 *            The action.
	 * @param groupType
	 *            The group.
	 */
	public void addAction(Action action, int groupType) {
		addItem(new ActionContributionItem(action), "" + groupType,
				actionsByGroup);
	}

	public void addNewAction(Action action, int groupType) {
		addItem(new ActionContributionItem(action), "" + groupType,
				newActionsByGroup);
	}

	/**
	 * Adds a contribution item for a group.
	 * 
	 * @param item
	 *            ContributionItem.
	 * @param groupType
	 *            The group.
	 */
	public void addAction(IContributionItem item, int groupType) {
		addItem(item, "" + groupType, actionsByGroup);
	}

	/**
	 * Adds a contribution item for a group of new actions.
	 * 
	 * @param item
	 *            ContributionItem.
	 * @param groupType
	 *            The group.
	 */
	public void addNewAction(IContributionItem item, int groupType) {
		addItem(item, "" + groupType, newActionsByGroup);
	}

	/**
	 * Adds an item to the list of its group.
	 * 
	 * @param item
	 * @param groupType
	 * @param items
	 */
	private void addItem(IContributionItem item, String groupType, Map items) {
		if (item == null) {
			throw new IllegalArgumentException(ResourceMessages.getMessageById(22));
		}
		List list = (List) items.get(groupType);
		if (list == null) {
			list = new ArrayList();
			items.put(groupType, list);
		}
		list.add(item);
	}

	/**
	 * Adds a contributed fragment according to its diagram type and fragment
	 * type.
	 * 
	 * @param fragment
	 *            the fragment.
	 */
	public void addFragment(ProfileFragment fragment) {
		String diagramType = "" + fragment.getDiagramType();
		String elementType = "" + fragment.getElementType();
		String stereotypeFullName = fragment.getStereotypeFullName();
		if (stereotypeFullName == null) {
			throw new IllegalArgumentException(ResourceMessages.getMessageById(23));
		}
		Map map = (Map) fragmentsByKey.get(diagramType);
		if (map == null) {
			map = new HashMap();
			fragmentsByKey.put(diagramType, map);
		}
		Map elementMap = (Map) map.get(elementType);
		if (elementMap == null) {
			elementMap = new HashMap();
			map.put(elementType, elementMap);
		}
		List list = (List) elementMap.get(stereotypeFullName);
		if (list == null) {
			list = new ArrayList();
			elementMap.put(stereotypeFullName, list);
		}
		fragment.setProfile(this);
		list.add(fragment);
		fragmentList.add(fragment);
	}

	public Properties getEditProperties() {
		if (model == null) {
			return null;
		}
		return ((GraphicalEditModel) model).getProfileProperties();
	}

	public boolean applyProperties(Properties properties) {
		if (model == null) {
			return false;
		}
		((GraphicalEditModel) model).setProfileProperties(properties);
		return true;
	}

	/* (non-Javadoc)
	 * @see com.obvelin.uml.std.external.profile.ObvelinProfile#getProjectAnalyser()
	 */
	public ElementAnalyser getProjectAnalyser() {
		return null;
	}
}
