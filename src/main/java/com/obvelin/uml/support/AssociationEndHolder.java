/*
 * Gives the profile layer the association-end data it asks for by forwarding each query to the
 * AssociationDataSource that the constructor hands to AttributeDataHolder. The private
 * getPropertyModel casts the inherited owner field back to that type, so every accessor depends on
 * owner holding an AssociationDataSource.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.AssociationEndDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Property;

/**
 * A simple implementation of {@link AssociationEndDataHolder}
 * 
 */
public class AssociationEndHolder extends AttributeDataHolder implements AssociationEndDataHolder {

	/**
	 * Constructor
	 * 
	 * @param dataSource
	 *            the association data source
	 * @param editModel
	 *            the underlying model
	 * @param properties
	 *            the property values
	 */
	public AssociationEndHolder(AssociationDataSource dataSource, SchemaEditModel editModel, Properties properties) {
		// The accessors below read the data source back through the inherited owner field, not
		// through a field of this class.
		super(dataSource, editModel, properties);
	}

	public Property getAssociationEnd() {
		return getPropertyModel().getProperty();
	}

	public AggregationKind getAssociationKind() {
		return getPropertyModel().getAggregationKind();
	}

	public String getElementTypeName() {
		return getPropertyModel().getTypeFullName();
	}

	public boolean isUsingQualifier() {
		return getPropertyModel().isUsingQualifier();
	}

	public Property getQualifier() {
		return getPropertyModel().getQualifierProperty();
	}

	/**
	 * The answer comes from the data source's isPropertyBacked, so an end counts only when a UML
	 * property backs it.
	 */
	public boolean isAssociationEnd() {
		return getPropertyModel().isPropertyBacked();
	}

	public boolean isNavigable() {
		return getPropertyModel().isNavigable();
	}

	/**
	 * Forwards to isOrdering on the data source.
	 */
	public boolean isOrdered() {
		return getPropertyModel().isOrdering();
	}

	/**
	 * Throws ClassCastException if owner holds anything other than an AssociationDataSource.
	 */
	private AssociationDataSource getPropertyModel() {
		return (AssociationDataSource) owner;
	}

}
