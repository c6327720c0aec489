package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

/**
 * A property dialog the diagram editor opens for one of its elements.
 */
public interface EditPage {

	void setModel(SchemaEditModel model);

	SchemaEditModel getModel();

	int open();
}
