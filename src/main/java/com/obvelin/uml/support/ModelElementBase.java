/*
 * Base data holder that keeps a map of property values for each stereotype name, alongside the
 * schema edit model. Maps are cloned on the way in and on the way out, so callers never hold the
 * stored maps themselves. addStereotypeValues registers a stereotype. setStereotypePropertyValues
 * only replaces the values of a stereotype already registered. retainStereotypes drops every name
 * not in the given list.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ModelElementBase implements ModelDataHolder {

	public SchemaEditModel editModel;
	private Map stereotypeValues = new HashMap();

	public ModelElementBase(SchemaEditModel editModel) {
		this.editModel = editModel;
	}

	public List getStereotypeNames() {
		return new ArrayList(stereotypeValues.keySet());
	}

	public Map getStereotypePropertyValues(String name) {
		// An unknown name returns the shared immutable empty map rather than a clone.
		HashMap values = (HashMap) stereotypeValues.get(name);
		if (values == null) {
			return Collections.EMPTY_MAP;
		}
		// HashMap.clone is shallow: the map is copied, but the value objects inside it are shared.
		return (Map) values.clone();
	}
	
	public void setStereotypePropertyValues(String name, HashMap values) {
		// Values for a name that was never added are ignored without notice; addStereotypeValues
		// is the way to register a name.
		if (stereotypeValues.containsKey(name)){
			stereotypeValues.put(name, values.clone());
		}
	}

	public void addStereotypeValues(String stereotypeName, HashMap values) {
		stereotypeValues.put(stereotypeName, values.clone());
	}

	public void retainStereotypes(List names) {
		// Loops over the fresh key list from getStereotypeNames, so removing from stereotypeValues
		// inside the loop does not disturb the iteration.
		for (String stereotypeName : (List<String>) getStereotypeNames()) {
			if (!names.contains(stereotypeName)) {
				stereotypeValues.remove(stereotypeName);
			}
		}
	}

	public SchemaEditModel getEditModel() {
		return editModel;
	}
}
