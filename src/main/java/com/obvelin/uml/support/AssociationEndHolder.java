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
		super(dataSource, editModel, properties);
	}

	public Property getAssociationEnd() {
		return getPropertyModel().getAssociationEnd();
	}

	public AggregationKind getAssociationKind() {
		return getPropertyModel().getAggregationKind();
	}

	public String getElementTypeName() {
		return getPropertyModel().getElementTypeName();
	}

	public boolean isUsingQualifier() {
		return getPropertyModel().isUsingQualifier();
	}

	public Property getQualifier() {
		return getPropertyModel().getQualifier();
	}

	public boolean isAssociationEnd() {
		return getPropertyModel().isAssociationEnd();
	}

	public boolean isNavigable() {
		return getPropertyModel().isNavigable();
	}

	public boolean isOrdered() {
		return getPropertyModel().isOrdered();
	}

	private AssociationDataSource getPropertyModel() {
		return (AssociationDataSource) owner;
	}

}
