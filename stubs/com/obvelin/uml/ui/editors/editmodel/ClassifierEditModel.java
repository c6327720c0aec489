// Stand-in for the core modelling program (not rebuilt): the edit model of a class-diagram classifier bound to its UML classifier and Java type.
package com.obvelin.uml.ui.editors.editmodel;

public class ClassifierEditModel extends SchemaEditModel {

	private UMLClassDiagramClassifierPreference preference;

	public GraphicalEditModel getContainer() {
		return getParent();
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
