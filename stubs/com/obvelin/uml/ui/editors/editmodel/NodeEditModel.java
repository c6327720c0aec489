// Stand-in for the core modelling program (not rebuilt): the edit model of a deployment node.
package com.obvelin.uml.ui.editors.editmodel;

import org.eclipse.uml2.uml.NamedElement;

public class NodeEditModel extends SchemaEditModel {

	private String serverType;

	private boolean instanceLevel;

	private String stereotype;

	public String getName() {
		return getElement() instanceof NamedElement ? ((NamedElement) getElement()).getName() : null;
	}

	public void setName(String name) {
		((NamedElement) getElement()).setName(name);
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public boolean isInstanceLevel() {
		return instanceLevel;
	}

	public void setInstanceLevel(boolean instanceLevel) {
		this.instanceLevel = instanceLevel;
	}

	public String getStereotype() {
		return stereotype;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}
}
