/*
 * Adds a name and stereotype additions to the edited element's EditorContext data.
 */
package com.obvelin.uml.support;

/**
 * The edited classifier.
 */
public interface EditModelOwner extends EditorContext {

	String getName();

	void setName(String name);

	void addStereotype(String stereotype);
}
