// Stand-in for the core modelling program (not rebuilt): the edit model of a class-diagram classifier bound to its UML classifier and Java type.
package com.obvelin.uml.ui.editors.editmodel;

import org.eclipse.uml2.uml.NamedElement;

public class ClassifierEditModel extends SchemaEditModel {

	private UMLClassDiagramClassifierPreference preference;

	public NamedElement getElement() {
		return (NamedElement) getModelElement();
	}

	public String getId() {
		return getTypeName();
	}

	public UMLClassDiagramClassifierPreference getPreference() {
		return preference;
	}

	public void setPreference(UMLClassDiagramClassifierPreference preference) {
		this.preference = preference;
	}
}
