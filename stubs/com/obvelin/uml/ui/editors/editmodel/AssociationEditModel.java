// Stand-in for the core modelling program (not rebuilt): the edit model of an association wire.
package com.obvelin.uml.ui.editors.editmodel;

import com.obvelin.uml.support.AssociationBinding;

public class AssociationEditModel extends WireEditModel {

	private org.eclipse.draw2d.geometry.Point loopLocation;

	/** Where the wire of an association of a classifier with itself loops. */
	public void setLoopLocation(org.eclipse.draw2d.geometry.Point location) {
		loopLocation = location;
	}

	/** Binds the wire to the association of the binding and puts it into the parent. */
	public void bind(AssociationBinding binding, GraphicalEditModel parent) {
		setElement(binding.getAssociation());
		setProject(binding.getProject());
		if (parent != null && getParent() != parent) {
			parent.addChild(this);
		}
	}
}
