/*
 * Declares the calls that open the views: a model adapter, one element's dependencies within a
 * project, or a collection of cycles.
 */
package com.obvelin.uml.support;

import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

/**
 * Opens the dependency and cycle views.
 */
public interface DiagramViewHandler {

	ViewAdapter getModelAdapter();

	void showDependencies(IProject project, Element element, Collection rejectedPackages);

	void showCycles(Collection cycles);
}
