// Stand-in for the core modelling program (not rebuilt): binds an annotation to the Java element it is read from.
package com.obvelin.uml.common.java.annotations;

import org.eclipse.jdt.core.IJavaElement;

public interface IJavaBinding {
	IJavaElement getElement();

	IJavaElement getTaggedElement();

	String getJavadoc();

	boolean canUpdate();
}
