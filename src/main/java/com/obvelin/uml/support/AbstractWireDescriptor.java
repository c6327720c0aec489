/*
 * Holds the inputs for creating a wire between two classifier edit models: source and target,
 * label, location and size, and the graphical model it belongs to. The constructor takes the
 * project from the source model, so a null source fails there. isValid accepts every descriptor.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.WireEditModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public abstract class AbstractWireDescriptor implements ModelCreator {

	public ClassifierEditModel sourceModel;

	public ClassifierEditModel targetModel;

	public String label;

	public Point location;

	public Dimension size;

	public GraphicalEditModel graphicalModel;

	public IProject project;

	public WireEditModel wire;

	/**
	 * @param sourceModel
	 * @param targetModel
	 * @param label
	 * @param location
	 * @param size
	 * @param graphicalModel
	 */
	public AbstractWireDescriptor(ClassifierEditModel sourceModel, ClassifierEditModel targetModel, String label,
			Point location, Dimension size, GraphicalEditModel graphicalModel) {
		super();
		this.sourceModel = sourceModel;
		this.targetModel = targetModel;
		this.label = label;
		this.location = location;
		this.size = size;
		this.graphicalModel = graphicalModel;
		this.project = sourceModel.getOwnerProject();
	}

	public boolean isValid() {
		return true;
	}

	public boolean hasWire() {
		// The wire field is set from outside this class, so false means no wire has been assigned
		// yet.
		return wire != null;
	}

}
