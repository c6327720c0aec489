// Stand-in for the core modelling program (not rebuilt): the edit model of a sequence diagram drawn for one operation.
package com.obvelin.uml.ui.editors.editmodel;

import com.obvelin.uml.support.EditContext;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;

public class SequenceDiagramEditModel extends DiagramEditModel {

	private final IProject project;

	private final Operation operation;

	private final EditContext editContext = new EditContext();

	public SequenceDiagramEditModel(IProject project, Operation operation) {
		this.project = project;
		this.operation = operation;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	public Operation getOperation() {
		return operation;
	}

	@Override
	public Package getModelRoot() {
		return operation == null ? null : operation.getModel();
	}

	public EditContext getEditContext() {
		return editContext;
	}

	@Override
	public EditContext getDisplayOptions() {
		return editContext;
	}
}
