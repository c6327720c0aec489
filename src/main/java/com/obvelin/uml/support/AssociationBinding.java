package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AssociationEditModel;
import com.obvelin.uml.ui.editors.editmodel.AssociationEndEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

/**
 * Binds an association wire of a diagram to its UML association and its two ends.
 */
public class AssociationBinding {

	private final AssociationEditModel model;
	private final Association association;
	private final IProject project;
	private final EditContext context;

	public AssociationBinding(AssociationEditModel model, Association association, IProject project, EditContext context) {
		this.model = model;
		this.association = association;
		this.project = project;
		this.context = context;
	}

	public Association getAssociation() {
		return association;
	}

	public IProject getProject() {
		return project;
	}

	public EditContext getContext() {
		return context;
	}

	/**
	 * Connects the wire from the source to the target classifier. The given property is the
	 * source's attribute, so it is the end at the target; its other end is the end at the source.
	 */
	public void bindEnds(Property property, ClassifierEditModel source, ClassifierEditModel target) {
		model.connect(source, target);
		AssociationEndEditModel sourceEnd = new AssociationEndEditModel(property.getOtherEnd());
		AssociationEndEditModel targetEnd = new AssociationEndEditModel(property);
		sourceEnd.setProject(project);
		targetEnd.setProject(project);
		model.setEnds(sourceEnd, targetEnd);
	}
}
