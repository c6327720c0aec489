// Stand-in for the core modelling program (not rebuilt): the factory of annotation objects the edition supplies.
package com.obvelin.uml.common.java.annotations;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.IType;

public interface IAnnotationFactory {
	IDependencyAnnotation createDependencyAnnotation(String name);

	IClassifierAnnotation getClassAnnotation(IType type);

	IClassifierAnnotation createClassAnnotation(IJavaBinding binding);

	IClassifierAnnotation createClassAnnotation(IJavaBinding binding, List tags);

	IPropertyAnnotation createPropertyAnnotation(IModelAnnotation parent, IJavaBinding binding);

	IPropertyAnnotation createPropertyAnnotation(IModelAnnotation parent, IJavaBinding binding, List tags);

	IMethodAnnotation createMethodAnnotation(IClassifierAnnotation parent, IJavaBinding binding);

	IMethodAnnotation createMethodAnnotation(IClassifierAnnotation parent, IJavaBinding binding, List tags);

	IAssociationEndAnnotation createAssociationEndAnnotation(IMemberAnnotation member);

	IAssociationEndAnnotation createAssociationEndAnnotation(IMemberAnnotation member, IJavaBinding binding, List tags);

	IAssociationAnnotation createAssociationAnnotation(IAssociationEndAnnotation end);

	IAssociationAnnotation createAssociationAnnotation(IAssociationEndAnnotation end, IJavaBinding binding, List tags);

	IPackageAnnotation createPackageAnnotation(IPackageBinding binding);

	IPackageAnnotation getPackageAnnotation(IPackageBinding binding);

	IStereotypeAnnotation createStereotypeAnnotation(String name, Map properties);

	IDependencyAnnotation createDependencyAnnotationByName(String name);
}
