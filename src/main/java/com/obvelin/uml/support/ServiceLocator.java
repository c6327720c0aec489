package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

/**
 * Reaches the services the cycle and dependency views need.
 */
public class ServiceLocator {

	private static final ElementFactory ELEMENT_FACTORY = new ElementFactory();

	public static ElementFactory getElementFactory() {
		return ELEMENT_FACTORY;
	}

	/** Gives the diagram element of a model element: diagrams of this edition show the model elements themselves. */
	public static class ElementFactory {
		public Element createElement(IProject project, Element element) {
			return element;
		}
	}
}
