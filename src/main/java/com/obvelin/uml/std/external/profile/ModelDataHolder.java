package com.obvelin.uml.std.external.profile;

import com.obvelin.uml.common.utils.Properties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

/**
 * Base data holder interface for GUI model manipulation (other operations are possible too).
 *
 */
public interface ModelDataHolder {
	/** Returns the element's name */
	public String getName ();
	/** Sets the name of the element */
	public void setName (String name);
	/** Returns the project for this element */
	public IProject getProject ();

	/** Returns the model element */
	public Element getElement ();

	/** Returns all tagged values for this model */
	public Properties getTaggedValues ();

	/** Returns the name of the stereotypes .*/
	List getStereotypeNames ();
	/** Returns the property values of the stereotype with the given name */
	Map getStereotypePropertyValues (String stereotypeName);
	/** Sets the property values of the stereotype with the given name */
	void setStereotypePropertyValues (String stereotypeName, HashMap values);

}
