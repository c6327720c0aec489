// Stand-in for the core modelling program (not rebuilt): a diagram editor open on a project's model.
package com.obvelin.uml;

import com.obvelin.uml.ui.editors.editmodel.DiagramEditModel;

public interface IDiagramEditor {
	DiagramEditModel getEditModel();

	void close(boolean save);
}
