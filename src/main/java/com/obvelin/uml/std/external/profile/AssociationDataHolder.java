package com.obvelin.uml.std.external.profile;

/**
 * @see <code>org.eclipse.uml2.uml.Association</code>
 * 
 */
public interface AssociationDataHolder extends ModelDataHolder {
	
	/**
	 * @see <code>org.eclipse.uml2.uml.Association#getMemberEnd</code>
	 * @see <code>org.eclipse.uml2.uml.Property</code>
	 */
	AssociationEndDataHolder getFirstAssociationEndBuilder();
	
	/**
	 * @see <code>org.eclipse.uml2.uml.Association#getMemberEnd</code>
	 * @see <code>org.eclipse.uml2.uml.Property</code>
	 */
	AssociationEndDataHolder getSecondAssociationEndBuilder();
	
}
