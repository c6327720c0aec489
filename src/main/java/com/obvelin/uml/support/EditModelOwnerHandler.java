package com.obvelin.uml.support;

/** Writes an edited classifier through the common steps. */
public class EditModelOwnerHandler extends AbstractSynchronizer {

	public EditModelOwnerHandler(EditModelOwner dataSource) {
		super(dataSource);
	}
}
