package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;

/**
 * A Java member edited by a dialog: name, modifiers and array dimension.
 */
public interface ModelAnnotated extends EditorContext {

	String getName();

	void setName(String name);

	String getMemberName();

	String getPropertyName();

	String getTypeName();

	void setTypeName(String typeName);

	int getDimension();

	void setDimension2(int dimension);

	int getFlags();

	String getVisibility();

	void setVisibility(String visibility);

	boolean isStatic();

	void setStatic(boolean value);

	boolean isFinal();

	void setFinal(boolean value);

	boolean isAbstract();

	void setAbstract(boolean value);

	boolean isTransient();

	boolean isNative();

	IProject getProject();

	/** The id of the code template that writes this element. */
	String getHelperId();
}
