/*
 * Base class for profiles. It keeps descriptive properties, an index of fragments by diagram type,
 * element type and stereotype, and per-diagram action lists that subclass hooks rebuild on demand.
 * addFragment files each fragment in the index and in an ordered list and points it back at this
 * profile. init passes the project to the fragments added so far. setModel supplies the edit model
 * from which getElement and getProfile reach the UML element and the profile resource.
 */
package com.obvelin.uml.std.external.profile;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.support.ResourceMessages;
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
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Profile;

public abstract class AbstractProfile implements ObvelinProfile {

	/**
	 * Holds the entries read by getName, getType, getId and getModelPath under the keys name,
	 * type, id and model.
	 */
	private Properties props = new ProfileProperties();
	
	/**
	 * Both map String.valueOf(diagramType) to a list of contribution items, and the register hooks
	 * clear and refill them on each getter call.
	 */
	private final Map newActions = new HashMap();
	private final Map actions = new HashMap();
	
	public IProject project;
	
	/**
	 * Three-level index: diagram type string, then element type string, then stereotype full name,
	 * mapped to a list of fragments; fragmentList holds the same fragments in the order they were
	 * added.
	 */
	private final Map fragments = new HashMap();
	private final List fragmentList = new ArrayList();
	
	public Object model;
	
	public String getName() {
		return props.get("name");
	}
	
	public String getType() {
		return props.get("type");
	}
	
	public Image getImage() {
		return null;
	}
	
	public boolean canBeActivated() {
		return true;
	}
	
	public ProfilePropertiesEditor getPropertyEditor() {
		return null;
	}
	
	public IProject getProject() {
		return project;
	}
	
	public Element getElement() {
		if((model == null) || !(model instanceof SchemaEditModel)) {
			throw new IllegalStateException("Model field is not set.");
		}
		Element result = ((SchemaEditModel) model).getUmlElement();
		if(result == null) {
			throw new IllegalStateException("Cannot locate model object.");
		}
		return result;
	}
	
	public Profile getProfile() {
		if((model == null) || !(model instanceof SchemaEditModel)) {
			throw new IllegalStateException("Model field is not set.");
		}
		
		// Fetches the resource at the model path from the edit model's resource set; passing true
		// to getResource loads it if it is not there yet. Exactly one root object is accepted, and
		// it is cast to Profile.
		EList list = ((SchemaEditModel) model).eResource()
			.getResourceSet()
			.getResource(URI.createURI(getModelPath()), true)
			.getContents();
		
		if(list.size() != 1) {
			throw new IllegalStateException("The resource contains too much objetcs.");
		}
		
		return (Profile) list.get(0);
	}
	
	public void init(IProject project) {
		this.project = project;
		// Only fragments already added receive the project; a fragment added after init is not
		// reached by this loop.
		for(Iterator i = fragmentList.iterator(); i.hasNext(); ) {
			ProfileFragment fragment = (ProfileFragment) i.next();
			fragment.init(project);
		}
	}
	
	public boolean isArchitectProfile() {
		String type = getType();
		if(type == null) {
			return false;
		}
		// The type must equal "architect" exactly, and a missing type counts as false.
		return "architect".equals(type);
	}
	
	public String getId() {
		return props.get("id");
	}
	
	public String getModelPath() {
		return props.get("model");
	}
	
	public Properties getProperties() {
		return props;
	}
	
	public void setModel(Object model) {
		this.model = model;
	}
	
	public abstract void registerDefaultContributionItems();
	
	public abstract void registerNewContributionItems();
	
	public final IContributionItem[] getNewActions(int diagramType) {
		newActions.clear();
		registerNewContributionItems();
		// Keys are strings, so diagram type 3 is found under "3"; a diagram type with nothing
		// registered gives an empty array.
		List actions = (List) newActions.get(String.valueOf(diagramType));
		if(actions == null) {
			return new IContributionItem[0];
		}
		return (IContributionItem[]) actions.toArray(new IContributionItem[actions.size()]);
	}

	public final IContributionItem[] getActions(int diagramType) {
		actions.clear();
		registerDefaultContributionItems();
		List contributionItems = (List) actions.get(String.valueOf(diagramType));
		if(contributionItems == null) {
			return new IContributionItem[0];
		}
		return (IContributionItem[]) contributionItems.toArray(new IContributionItem[contributionItems.size()]);
	}
	
	/**
	 * Shared empty result for every lookup miss, one per profile instance.
	 */
	private final ProfileFragment[] EMPTY_FRAGMENT_ARRAY = new ProfileFragment[0];
	public ProfileFragment[] getFragments(String stereotype, int diagramType, int elementType) {
		// Walks the index one level per argument, and a miss at any level returns the empty array.
		// For example, a fragment added for diagram 2, element 5 and stereotype "P::Entity" is
		// returned for ("P::Entity", 2, 5) but not for ("P::Other", 2, 5).
		Map diagramFragments = (Map) fragments.get(String.valueOf(diagramType));
		if(diagramFragments == null) {
			return EMPTY_FRAGMENT_ARRAY;
		}
		Map fragmentsByDiagram = diagramFragments;
		Map fragmentsByElementType = (Map) fragmentsByDiagram.get(String.valueOf(elementType));
		if(fragmentsByElementType == null) {
			return EMPTY_FRAGMENT_ARRAY;
		}
		Map fragmentsByElementTypeMap = fragmentsByElementType;
		List targetFragments = (List) fragmentsByElementTypeMap.get(stereotype);
		if(targetFragments == null) {
			return EMPTY_FRAGMENT_ARRAY;
		}
		return (ProfileFragment[]) targetFragments.toArray(new ProfileFragment[targetFragments.size()]);
	}

	public ProfileFragment[] getFragments(int diagramType, int elementType) {
		Map diagramFragments = (Map) fragments.get(String.valueOf(diagramType));
		if(diagramFragments == null) {
			return EMPTY_FRAGMENT_ARRAY;
		}
		Map fragmentsByDiagram = diagramFragments;
		Map fragmentsByElementType = (Map) fragmentsByDiagram.get(String.valueOf(elementType));
		if(fragmentsByElementType == null) {
			return EMPTY_FRAGMENT_ARRAY;
		}
		Map fragmentsByElementTypeMap = fragmentsByElementType;
		// Merges the lists of all stereotypes for the diagram and element pair; the groups come in
		// HashMap order, while each group keeps its insertion order.
		Collection targetFragments = fragmentsByElementTypeMap.values();
		List result = new ArrayList();
		for(Iterator i = targetFragments.iterator(); i.hasNext(); ) {
			result.addAll((List) i.next());
		}
		ProfileFragment[] f = new ProfileFragment[result.size()];
		result.toArray(f);
		return f;
	}
	
	public final void registerAction(Action action, int diagramType) {
		doRegisterAction(new ActionContributionItem(action), String.valueOf(diagramType), actions);
	}
	
	public final void registerNewAction(Action action, int diagramType) {
		doRegisterAction(new ActionContributionItem(action), String.valueOf(diagramType), newActions);
	}
	
	public final void registerAction(IContributionItem item, int diagramType) {
		doRegisterAction(item, String.valueOf(diagramType), actions);
	}
	
	public final void registerNewAction(IContributionItem item, int diagramType) {
		doRegisterAction(item, String.valueOf(diagramType), newActions);
	}
	
	private void doRegisterAction(IContributionItem item, String key, Map map) {
		// A null item is rejected before anything is stored, with a message looked up by id in
		// ResourceMessages.
		if(item == null) {
			throw new IllegalArgumentException(ResourceMessages.getMessageById(22));
		}
		List actions = (List) map.get(key);
		// The list for a key is created on the first registration, so later registrations for the
		// same diagram type accumulate.
		if(actions == null) {
			actions = new ArrayList();
			map.put(key, actions);
		}
		actions.add(item);
	}
	
	public void addFragment(ProfileFragment fragment) {
		String diagramId = String.valueOf(fragment.getDiagramType());
		String typeId = String.valueOf(fragment.getElementType());
		String stereotypeId = fragment.getStereotypeFullName();
		// A fragment without a stereotype full name cannot be indexed, so it is rejected before
		// any map changes.
		if(stereotypeId == null) {
			throw new IllegalArgumentException(ResourceMessages.getMessageById(23));
		}

		Map fragmentsByDiagram = (Map) fragments.get(diagramId);
		if(fragmentsByDiagram == null) {
			fragmentsByDiagram = new HashMap();
			fragments.put(diagramId, fragmentsByDiagram);
		}
		
		Map fragmentsByElementType = (Map) fragmentsByDiagram.get(typeId);
		if(fragmentsByElementType == null) {
			fragmentsByElementType = new HashMap();
			fragmentsByDiagram.put(typeId, fragmentsByElementType);
		}
		
		List targetFragments = (List) fragmentsByElementType.get(stereotypeId);
		if(targetFragments == null) {
			targetFragments = new ArrayList();
			fragmentsByElementType.put(stereotypeId, targetFragments);
		}
		
		// Sets the back-reference before storing; the same fragment added twice appears twice in
		// both the index and fragmentList.
		fragment.setProfile(this);
		targetFragments.add(fragment);
		fragmentList.add(fragment);
	}
	
	public Properties getTaggedValues() {
		if(model == null) {
			return null;
		}
		// A non-null model is cast to GraphicalEditModel; with no model the getter returns null
		// and the setter returns false.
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
	
	public ElementAnalyser getProjectAnalyser() {
		return null;
	}
	
}
