package com.obvelin.uml.support;

import org.eclipse.jdt.core.IField;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Property;

/**
 * An association end bound to its UML property.
 */
public interface EndDataSource extends AssociationDataSource {

	void setField(IField field);

	void setNavigable(boolean navigable);

	void setAggregationKind(AggregationKind kind);

	void setMultiplicity2(int dimension, String multiplicity);

	void setOrdering(boolean ordering);

	/** Writes the end's state into its UML property. */
	void applyAssociationEnd(Property property);

	/** The Java member that holds the end: its field. */
	default org.eclipse.jdt.core.IMember getMember() {
		return getField();
	}

	/** The name looked for when no member carries the end yet. */
	default String getSuggestedName() {
		return getPropertyName();
	}

	org.eclipse.uml2.uml.NamedElement getElement2();

	/** The edited end. */
	default org.eclipse.uml2.uml.Property getElement() {
		return (Property) getElement2();
	}

	/** The end as the model holds it before the edit. */
	default org.eclipse.uml2.uml.Property getExistingProperty() {
		return getProperty();
	}

	default org.eclipse.core.resources.IProject getJavaContext() {
		return getProject();
	}

	/** True when the end holds its elements in more than one dimension. */
	default boolean isNaryEnd() {
		return getMultiplicity() != null && getMultiplicity().isNary();
	}
}
