// Stand-in for the core modelling program (not rebuilt): a diagram's edit model: the root that holds the diagram's elements.
package com.obvelin.uml.ui.editors.editmodel;

import com.obvelin.uml.support.EditContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Package;

public class DiagramEditModel extends GraphicalEditModel {

	private final List pendingElements = new ArrayList();

	public IProject getProject() {
		return null;
	}

	public IProject getDiagramContext() {
		return getProject();
	}

	public EditContext getDisplayOptions() {
		return null;
	}

	public Package getModelRoot() {
		return null;
	}

	public Collection getPendingElements() {
		return pendingElements;
	}

	public void addModel(GraphicalEditModel model) {
		if (!getChildren().contains(model)) {
			addChild(model);
		}
	}

	public void refreshDiagram() {
		refreshLayout();
	}

	public void refreshLayout() {
		for (Iterator it = getChildren().iterator(); it.hasNext();) {
			((GraphicalEditModel) it.next()).refresh();
		}
	}

	/** Every element below the diagram, depth first. */
	public org.eclipse.emf.common.util.TreeIterator eAllContents() {
		return new org.eclipse.emf.common.util.AbstractTreeIterator(this, false) {
			private static final long serialVersionUID = 1L;

			@Override
			protected Iterator getChildren(Object model) {
				return ((GraphicalEditModel) model).getChildren().iterator();
			}
		};
	}
}
