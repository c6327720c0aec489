/*
 * Declares read access to the association end behind an edited attribute, on top of the attribute
 * builder's field, accessor and multiplicity settings.
 */
package com.obvelin.uml.support;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Property;

/**
 * The edited association end of an attribute.
 */
public interface AssociationDataSource extends AttributeBuilder {

	Property getProperty();

	void setProperty(Property property);

	AggregationKind getAggregationKind();

	String getTypeFullName();

	boolean isUsingQualifier();

	Property getQualifierProperty();

	boolean isPropertyBacked();

	boolean isNavigable();
}
