package com.obvelin.uml.support;

/**
 * The edited association end of an attribute.
 */
public interface AssociationDataSource extends AttributeBuilder {
}
