/*
 * Operations on a project's UML model: looking up and binding classifiers and packages from Java
 * elements, editing properties and stereotypes, creating and deleting dependencies and
 * associations, and adding or removing profiles. As a ProjectSession it is tied to one project.
 */
package com.obvelin.uml.support;

import java.util.Collection;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Property;

/**
 * The public face of a project's UML model manager.
 */
public interface IUMLModelManager extends ProjectSession {

	boolean isRootModel(Package model);

	Collection getAppliedStereotypes(Element element);

	/**
	 * Applies a multiplicity to an association end.
	 */
	void setMultiplicity(org.eclipse.uml2.uml.Property end, com.obvelin.uml.common.uml2.Multiplicity multiplicity);

	void setTransient2(org.eclipse.uml2.uml.NamedElement element, boolean flag);

	void setVolatile2(org.eclipse.uml2.uml.NamedElement element, boolean flag);

	com.obvelin.uml.common.uml2.helpers.IStereotypeHelper getStereotypeHelper();

	org.eclipse.uml2.uml.Classifier getClassifier(org.eclipse.jdt.core.IType javaType);

	/**
	 * Unlike getClassifier, which only looks a classifier up, the bind variants take a flag,
	 * findExits, that is passed along as given.
	 */
	org.eclipse.uml2.uml.Classifier bindClassifier(org.eclipse.jdt.core.IType javaType, boolean findExits);

	org.eclipse.uml2.uml.Classifier bindClassifierOnly(org.eclipse.jdt.core.IType javaType, boolean findExits);

	Package findPackage(org.eclipse.jdt.core.IPackageFragment javaPackage);

	Package bindPackage(org.eclipse.jdt.core.IPackageFragment pkg);

	Package getPackageRoot();

	Property[] findAssociationEnds2(org.eclipse.uml2.uml.Type type);

	/**
	 * The dependency's kind is chosen by the EClass passed in; the client depends on the supplier.
	 */
	org.eclipse.uml2.uml.Dependency createDependency(org.eclipse.emf.ecore.EClass dependencyClass,
			org.eclipse.uml2.uml.NamedElement client, org.eclipse.uml2.uml.NamedElement supplier);

	void deleteElement(Element element);

	/**
	 * Takes two parallel sets of settings, one for the owner's end and one for the item's end:
	 * navigability, aggregation, role name, and lower and upper bounds.
	 */
	Property createAssociationEnd(org.eclipse.uml2.uml.Type owner, boolean navigable,
			org.eclipse.uml2.uml.AggregationKind aggregation, String roleName, int lower, int upper, String itemRoleName,
			org.eclipse.uml2.uml.Type itemType, boolean itemNavigable, org.eclipse.uml2.uml.AggregationKind itemAggregation,
			String itemName, int itemLower, int itemUpper);

	void deleteAssociation(org.eclipse.uml2.uml.Association association);

	void addProfile(com.obvelin.uml.project.properties.ProfileDescription description);

	void removeProfile(com.obvelin.uml.project.properties.ProfileDescription description);
}
