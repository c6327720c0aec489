package com.obvelin.uml.support;

/**
 * An association end bound to its UML property.
 */
public interface EndDataSource extends AssociationDataSource {
}
