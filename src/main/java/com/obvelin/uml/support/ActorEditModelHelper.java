package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

/**
 * Binds an actor's edit model to its UML element, if any.
 */
public class ActorEditModelHelper extends InstanceEditModelHelper {

	public ActorEditModelHelper(GraphicalEditModel model, Element element, IProject project, EditContext context) {
		super(model, element, project, context);
	}
}
