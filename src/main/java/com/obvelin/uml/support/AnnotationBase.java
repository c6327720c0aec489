/*
 * Abstract annotation node that writes its model annotation back into Java source as a Javadoc
 * comment. updateJavaAnnotation does nothing and returns false unless the node is dirty and its
 * binding allows updates. Otherwise it merges a base comment, the description and tags built from
 * the downstream annotations, and passes the result to the modifier for the tagged member.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.JavaModelException;

public abstract class AnnotationBase extends AnnotationNode {

	public AnnotationBase(IModelAnnotation annotation, IJavaBinding javaBinding) {
		super(annotation, javaBinding);
	}

	@Override
	public boolean updateJavaAnnotation(ICompilationUnitModifier modifier,
			Set downstreamAnnotations, IProgressMonitor monitor) throws JavaModelException {
		
		if (!isDirty() || !getJavaBinding().canUpdate()) {
			return false;
		}
		
		final String comment = getDescription();
		final String newTags = createTags(downstreamAnnotations);
		// An existing annotation starts from an empty Javadoc skeleton; a new one starts from
		// getDefaultComment.
		final String defaultComment = isExistingAnnotation() ? "/**\n*/" : getDefaultComment();
		
		modifier.setJavadoc((IMember) getJavaBinding().getTaggedElement(),
				JavadocHelperFactory.mergeJavaDoc(defaultComment, comment, newTags));
		// True tells the caller that the modifier received new Javadoc.
		return true;
	}
	
}
