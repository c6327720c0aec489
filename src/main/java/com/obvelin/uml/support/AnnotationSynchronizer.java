/*
 * Rewrites the property-name annotation on a field and on every accessor of the same property,
 * then applies all the edits to the declaring compilation unit in one commit. The working-copy
 * field alone decides whether any work is done and supplies the names, the declaring type and the
 * compilation unit. All annotation updates go through one shared modifier, so a single commit
 * applies them together. A JavaModelException from any update or from the commit stops the
 * remaining steps and is only printed.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class AnnotationSynchronizer {
    public static void syncFieldAnnotations(IField field,
	    IField fieldWorkingCopy, IProgressMonitor monitor) {
	// Both arguments are replaced by handles re-created from their handle identifiers before use.
	field = (IField) JavaCore.create(field.getHandleIdentifier());
	fieldWorkingCopy = (IField) JavaCore.create(fieldWorkingCopy
		.getHandleIdentifier());
	// Fields that the services do not treat as properties are left alone: no modifier is created
	// and nothing is committed.
	if (!JavaModelServices.getInstance().isPropertyField(fieldWorkingCopy)) {
	    return;
	}

	String fieldName = fieldWorkingCopy.getElementName();
	String propertyName = JavaModelServices.getInstance().getPropertyName(
		fieldWorkingCopy);
	IType declaringType = fieldWorkingCopy.getDeclaringType();
	ICompilationUnit compilationUnit = declaringType.getCompilationUnit();
	ICompilationUnitModifier modifier = new CompilationUnitModifier(
		compilationUnit);
	String[] args = new String[0];
	String annotatedName = JavaModelServices.getInstance()
		.getAnnotatedName(declaringType, fieldName, args);
	Collection accessors = JavaModelServices.getInstance()
		.getAccessors(declaringType, propertyName);
	try {
	    IPropertyAnnotation annotation = ModelAnnotationFactory2.instance
		    .createPropertyAnnotation(null,
			    new ClassifierAdapter(fieldWorkingCopy));
	    // The same annotated name goes on the field annotation and on each accessor annotation, so
	    // they stay in step.
	    annotation.setPropertyName(annotatedName);
	    annotation.updateJavaAnnotation(modifier, Collections.EMPTY_SET,
		    monitor);

	    for (IMember member : (Collection<IMember>) accessors) {
		IMethodAnnotation methodAnnotation = ModelAnnotationFactory2.instance
			.createMethodAnnotation(null,
				new ClassifierAdapter(member));
		methodAnnotation.setPropertyName(annotatedName);
		methodAnnotation.updateJavaAnnotation(modifier,
			Collections.EMPTY_SET, monitor);
	    }

	    // Called once, after every update has been queued on the shared modifier.
	    modifier.commit(true, false, monitor);

	} catch (JavaModelException e) {
	    e.printStackTrace();
	}
    }
}
