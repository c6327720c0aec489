/*
 * Builds the model's annotation objects from Java bindings, package bindings, names and property
 * maps, mostly by constructing one implementation class per call and returning it as its interface
 * type. Class annotations for an IType come instead from the shared ModelAnnotationFactory held in
 * modelFactory. The association methods also link the new object back into their argument, so an
 * end can be reached from its member and an association from its end. Package annotations from
 * getPackageAnnotation get their UML Javadoc tags filled in, while createPackageAnnotation leaves
 * them unset.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IAnnotationFactory;
import com.obvelin.uml.common.java.annotations.IAssociationAnnotation;
import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IDependencyAnnotation;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPackageAnnotation;
import com.obvelin.uml.common.java.annotations.IPackageBinding;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.java.annotations.IStereotypeAnnotation;
import com.obvelin.uml.common.jdt.JavadocHelper;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.IType;

public class ModelAnnotationFactory2 implements IAnnotationFactory {
	/**
	 * Shared instance; the class keeps no per-instance state, so callers can all use this one
	 * object.
	 */
	public static ModelAnnotationFactory2 instance = new ModelAnnotationFactory2();

	/**
	 * Delegate used only by getClassAnnotation for lookups by IType.
	 */
	public static ModelAnnotationFactory modelFactory = new ModelAnnotationFactory();

	public IDependencyAnnotation createDependencyAnnotation(String name) {
		return new DependencyAnnotationImpl(name);
	}

	public IClassifierAnnotation getClassAnnotation(IType type) {
		return modelFactory.createClassifierAnnotation(type);
	}

	public IClassifierAnnotation createClassAnnotation(IJavaBinding binding) {
		// The first constructor argument is passed as null here and in the overload below; only
		// the binding and, there, the referenced classes are supplied.
		return new ClassifierAnnotationImpl(null, binding);
	}

	public IClassifierAnnotation createClassAnnotation(IJavaBinding binding,
			List referencedClasses) {
		return new ClassifierAnnotationImpl(null, binding, referencedClasses);
	}

	public IPropertyAnnotation createPropertyAnnotation(
			IModelAnnotation association, IJavaBinding binding) {
		return new PropertyAnnotation(association, binding);
	}

	public IPropertyAnnotation createPropertyAnnotation(
			IModelAnnotation association, IJavaBinding binding, List referencedClasses) {
		return new PropertyAnnotation(association, binding, referencedClasses);
	}

	public IMethodAnnotation createMethodAnnotation(
			IClassifierAnnotation classAnnot, IJavaBinding binding) {
		return new JavaMethodAnnotation(classAnnot, binding);
	}
	
	public IMethodAnnotation createMethodAnnotation(IClassifierAnnotation classAnnot, IJavaBinding javaBinding, List referencedClasses) {
		return new JavaMethodAnnotation(classAnnot, javaBinding, referencedClasses);
	}

	public IAssociationEndAnnotation createAssociationEndAnnotation(
			IMemberAnnotation propAnnot) {
		return new AssociationEndAnnotation(propAnnot);
	}

	public IAssociationEndAnnotation createAssociationEndAnnotation(
			IMemberAnnotation association, IJavaBinding javadoc, List referencedClasses) {
		AssociationEndAnnotation aea = new AssociationEndAnnotation(association,
				javadoc, referencedClasses);
		// A null member is tolerated: the end is still returned but is not registered on any
		// member. Otherwise the back-link is set before returning, so callers see both directions
		// at once.
		if (association != null) {
			association.setAssociationEndAnnotation(aea);
		}
		return aea;
	}

	public IAssociationAnnotation createAssociationAnnotation(
			IAssociationEndAnnotation propAnnot1) {
		// Takes the binding from the end itself, unlike the three-argument overload. propAnnot1 is
		// dereferenced with no null check, so a null end throws NullPointerException.
		AssociationStereotypeAnnotation aa = new AssociationStereotypeAnnotation(
				propAnnot1, propAnnot1.getJavaBinding());
		propAnnot1.setAssociation(aa);
		return aa;
	}

	public IAssociationAnnotation createAssociationAnnotation(
			IAssociationEndAnnotation propAnnot1, IJavaBinding binding, List referencedClasses) {
		AssociationStereotypeAnnotation aa = new AssociationStereotypeAnnotation(
				propAnnot1, binding, referencedClasses);
		// Same back-link as the one-argument form; a null propAnnot1 fails here as well.
		propAnnot1.setAssociation(aa);
		return aa;
	}

	public IPackageAnnotation createPackageAnnotation(IPackageBinding binding) {
		return new PackageJavadocAnnotation(null, binding);
	}

	public IPackageAnnotation getPackageAnnotation(IPackageBinding binding) {
		PackageJavadocAnnotation pa = new PackageJavadocAnnotation(null, binding);
		// When the helper factory returns null, the annotation is returned with its tags never
		// set.
		JavadocHelper javadocHelper = JavadocHelperFactory
				.createHelper(binding.getJavadoc());
		if (javadocHelper != null) {
			pa.setTags(JavadocTags.getUmlTags(javadocHelper));
		}
		return pa;
	}

	public IStereotypeAnnotation createStereotypeAnnotation(String name,
			Map properties) {
		StereotypeData stereo = new StereotypeData(name);
		// The map is passed to setProperty as given; the name is fixed at construction.
		stereo.setProperty(properties);
		return stereo;
	}

	public IDependencyAnnotation createDependencyAnnotationByName(String name) {
		// Builds the same object as createDependencyAnnotation with the same argument.
		return new DependencyAnnotationImpl(name);
	}

}
