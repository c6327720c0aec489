package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

/**
 * Names of model elements and of their stereotypes.
 */
public class NameFormatter {

	/** The qualified names of the stereotypes applied to the element. */
	public static String[] getKinds(IProject project, Element element) {
		return ModelRefresher.collectStereotypes(project, element);
	}
}
