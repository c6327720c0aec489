package com.obvelin.uml.support;

/** Writes an edited method or constructor through the common steps. */
public class ConstructorBuilderHandler extends AbstractSynchronizer {

	public ConstructorBuilderHandler(ConstructorBuilder dataSource) {
		super(dataSource);
	}
}
