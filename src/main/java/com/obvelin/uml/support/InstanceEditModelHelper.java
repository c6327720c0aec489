/*
 * Holds an edit model together with its UML element, project and edit context. Only an
 * InstanceEditModel also has the element pushed into it at construction.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;

/**
 * Binds a lifeline's edit model to the UML element it shows.
 */
public class InstanceEditModelHelper {
	public final GraphicalEditModel model;
	public final Element element;
	public final IProject project;
	public final EditContext context;

	public InstanceEditModelHelper(GraphicalEditModel model, Element element, IProject project, EditContext context) {
		this.model = model;
		this.element = element;
		this.project = project;
		this.context = context;
		// Other graphical models just keep the element in the field; only instance models learn of
		// it themselves.
		if (model instanceof InstanceEditModel) {
			((InstanceEditModel) model).setModelElement(element);
		}
	}
}
