// Stand-in for the core modelling program (not rebuilt): the edit model of a deployment-diagram component, holding its name and stereotype.
package com.obvelin.uml.ui.editors.editmodel;

import org.eclipse.uml2.uml.NamedElement;

public class ComponentEditModel extends SchemaEditModel {

	private String stereotype;

	public String getComponentName() {
		return getElement() instanceof NamedElement ? ((NamedElement) getElement()).getName() : null;
	}

	public void setComponentName(String name) {
		((NamedElement) getElement()).setName(name);
	}

	public String getStereotype() {
		return stereotype;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}
}
