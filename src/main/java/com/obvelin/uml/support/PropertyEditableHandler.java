package com.obvelin.uml.support;

/** Writes an edited enumeration literal through the common steps. */
public class PropertyEditableHandler extends AbstractSynchronizer {

	public PropertyEditableHandler(PropertyEditable dataSource) {
		super(dataSource);
	}
}
