package com.obvelin.uml.support;

/**
 * The edited package or classifier that keeps its Javadoc in the Java source.
 */
public interface EditableModel extends EditorContext {

	/** The Java element whose Javadoc holds the annotation: a type, or a package declaration. */
	default org.eclipse.jdt.core.IJavaElement getElement() {
		return getAnnotation().getJavaBinding().getTaggedElement();
	}
}
