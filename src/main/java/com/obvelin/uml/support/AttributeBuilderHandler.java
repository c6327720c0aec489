package com.obvelin.uml.support;

/** Writes an edited attribute through the common steps. */
public class AttributeBuilderHandler extends AbstractSynchronizer {

	public AttributeBuilderHandler(AttributeBuilder dataSource) {
		super(dataSource);
	}
}
