package com.obvelin.uml.support;

/** Writes an edited package (its package declaration's Javadoc) through the common steps. */
public class ModelHandler extends AbstractSynchronizer {

	public ModelHandler(EditableModel dataSource) {
		super(dataSource);
	}
}
