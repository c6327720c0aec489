// Stand-in for the core modelling program (not rebuilt): the edit model of an association end, bound to its UML property.
package com.obvelin.uml.ui.editors.editmodel;

import org.eclipse.uml2.uml.NamedElement;

public class AssociationEndEditModel extends SchemaEditModel {

	public String getEndName() {
		return getElement() instanceof NamedElement ? ((NamedElement) getElement()).getName() : null;
	}
}
