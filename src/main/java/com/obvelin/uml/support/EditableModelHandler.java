package com.obvelin.uml.support;

/** Writes an edited classifier (a type) through the common steps. */
public class EditableModelHandler extends AbstractSynchronizer {

	public EditableModelHandler(EditableModel dataSource) {
		super(dataSource);
	}
}
