package com.obvelin.uml.std.external.profile;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Property;

/**
 * @see <code>org.eclipse.uml2.uml.Property</code>
 * 
 */
public interface AssociationEndDataHolder extends PropertyDataHolder {
	
	/**
	 * @see <code>org.eclipse.uml2.uml.Feature#getOrdering</code>
	 */
	boolean isOrdered();
	
	/**
	 * @see <code>org.eclipse.uml2.uml.Property#isNavigable</code>
	 */
	boolean isNavigable();

	/**
	 * Getter return type builder name.
	 * 
	 * @return type builder name
	 */
	String getElementTypeName();
	
	/**
	 * @see <code>org.eclipse.uml2.uml.Property#getAggregation</code>
	 */
	AggregationKind getAssociationKind();
	
	/**
	 * @see <code>org.eclipse.uml2.uml.StructuralFeature#getFeaturingClassifiers()[0].isStereotypeApplicable(stereotype)</code>
	 * @see <code>org.eclipse.uml2.uml.Property#getAssociation</code>
	 */
	boolean isAssociationEnd();
	
	/**
	 * @see <code>org.eclipse.uml2.uml.Property#getAssociationEnd</code>
	 */
	Property getAssociationEnd();
	
	/**
	 * @see <code>org.eclipse.uml2.uml.AssociationEnd#getQualifier()[0]</code>
	 */
	Property getQualifier();
	
	/**
	 * @see <code>!org.eclipse.uml2.uml.AssociationEnd#getQualifier().isEmpty()</code>
	 */
	boolean isUsingQualifier();
}
