package com.obvelin.uml.support;

import org.eclipse.jdt.core.IField;

/**
 * An association end bound to its UML property.
 */
public interface EndDataSource extends AssociationDataSource {

	void setField(IField field);
}
