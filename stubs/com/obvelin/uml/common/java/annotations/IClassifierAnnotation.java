// Stand-in for the core modelling program (not rebuilt): the annotation of a type with those of its members.
package com.obvelin.uml.common.java.annotations;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;

public interface IClassifierAnnotation extends IModelAnnotation {
	Collection getAttributeAnnotations();

	Collection getMethodAnnotations();

	IPropertyAnnotation findAttributeAnnotation(String name);

	IPropertyAnnotation findAttributeAnnotation(IField field);

	IMethodAnnotation findMethodAnnotation(IMethod method);

	IMethodAnnotation findMethodAnnotation(String name, String signature);

	IMemberAnnotation findAssociationMember(String name);

	IMemberAnnotation findAssociationSuggestedMember(String name);

	void addAttributeAnnotation(IPropertyAnnotation annotation);

	void removeAttributeAnnotation(IPropertyAnnotation annotation);

	void addMethodAnnotation(IMethodAnnotation annotation);

	void removeMethodAnnotation(IMethodAnnotation annotation);

	IPropertyAnnotation createAttributeAnnotation(IJavaBinding binding);

	boolean clearExisting();

	boolean updateJavaAnnotation(ICompilationUnitModifier modifier, IProgressMonitor monitor) throws JavaModelException;
}
