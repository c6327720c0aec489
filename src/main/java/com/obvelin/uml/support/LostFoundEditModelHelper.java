package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

/**
 * Binds a lost/found end's edit model to its UML element, if any.
 */
public class LostFoundEditModelHelper extends InstanceEditModelHelper {

	public LostFoundEditModelHelper(GraphicalEditModel model, Element element, IProject project, EditContext context) {
		super(model, element, project, context);
	}
}
