/*
 * Package-level annotation node that writes its description and tags back as Javadoc on the
 * package's tagged element through a CompilationUnitModifier, and registers a
 * PackageInfoSynchronizer to run after the commit.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPackageAnnotation;
import com.obvelin.uml.common.java.annotations.IPackageBinding;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;

public class PackageJavadocAnnotation extends AnnotationNode implements
		IPackageAnnotation {
	public PackageJavadocAnnotation(IModelAnnotation annotation, IPackageBinding packageBinding) {
		super(annotation, packageBinding);
	}


	public int getType() {
		return 1;
	}

	@Override
	public boolean updateJavaAnnotation(ICompilationUnitModifier modifier,
			Set commonTags, IProgressMonitor monitor) throws JavaModelException {
		// A clean node returns false; otherwise the result is true, with the Javadoc rewritten
		// when the superclass reports it dirty.
		if (!isDirty()) {
			return false;
		}
		if (super.isDirty()) {
			addFragmentAction(modifier);
			String description = getDescription();
			String content = toComment(commonTags);
			IJavaElement element = getJavaBinding().getTaggedElement();
			String newJavadoc = JavadocHelperFactory.mergeJavaDocAnnotation(
					getDefaultComment(), description, content);
			// A merged comment with no content is replaced by the empty string before it is passed
			// to setJavadoc.
			if (JavadocHelperFactory.isEmptyComment(newJavadoc)) {
				newJavadoc = "";
			}

			modifier.setJavadoc(element, newJavadoc);
		}
		return true;
	}	

	public void addFragmentAction(ICompilationUnitModifier modifier) {
		// Only a package fragment binding gets the post-commit action; the Javadoc target is the
		// tagged element, while this check uses the bound element.
		IJavaElement element = getJavaBinding().getElement();
		if (element.getElementType() == IJavaElement.PACKAGE_FRAGMENT) {
			modifier
					.addPostCommitAction(new PackageInfoSynchronizer(
							(IPackageFragment) element));
		}
	}
}
