package com.obvelin.uml.support;

/**
 * The edited attribute: the Java field with its accessors and the UML property.
 */
public interface AttributeBuilder extends ModelAnnotated {
}
