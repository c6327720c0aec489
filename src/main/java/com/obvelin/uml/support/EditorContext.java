package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.DependencyKind;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;

import java.util.Map;

/**
 * The data a property dialog edits for its element: Javadoc, stereotypes and dependencies.
 */
public interface EditorContext {

	String getDescription();

	void setDescription2(String text);

	void setStereotypes(Map stereotypes);

	void setDependency(String sourceName, DependencyKind kind, Map stereotypes);

	IModelAnnotation getAnnotation();

	/** Whether the element lives in a class file, so its source cannot be written. */
	default boolean isBinary() {
		return false;
	}
}
