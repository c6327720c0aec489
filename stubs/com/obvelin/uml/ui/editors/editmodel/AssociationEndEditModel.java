// Stand-in for the core modelling program (not rebuilt): the edit model of an association end, bound to its UML property.
package com.obvelin.uml.ui.editors.editmodel;

import org.eclipse.uml2.uml.Property;

public class AssociationEndEditModel extends SchemaEditModel {

	public AssociationEndEditModel() {
	}

	public AssociationEndEditModel(Property end) {
		super(end);
	}
}
