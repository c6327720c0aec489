/*
 * Declares the state an attribute editor keeps between a UML property and its Java field. load and
 * initFromAnnotation fill it from a member annotation; the getters and setters then hold the name,
 * multiplicity, default value, modifiers and accessor settings; getField, isExisting and getSource
 * tie it to the Java source. AttributeBuilderHandler takes such a builder and reads these values
 * to write the field and its accessors.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.uml2.Multiplicity;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.Collection;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMethod;

/**
 * The edited attribute: the Java field with its accessors and the UML property.
 */
public interface AttributeBuilder extends ModelAnnotated {

	void load(IMemberAnnotation annotation, SchemaEditModel editModel, boolean refresh);

	void initFromAnnotation(IMemberAnnotation annotation);

	String getOriginalName();

	void setOriginalName(String name);

	Multiplicity getMultiplicity();

	String getMultiplicityString();

	String getTargetTypeName();

	String getDefaultValue();

	void setDefaultValue(String value);

	void setTransient(boolean value);

	boolean isVolatile();

	void setVolatile(boolean value);

	boolean isReadOnly();

	void setReadOnly(boolean value);

	boolean isOrdering();

	boolean isUseAccessors();

	void setUseAccessors(boolean value);

	boolean isBound();

	String getAccessorVisibility();

	void setAccessorVisibility(String visibility);

	int getVisibilityFlags();

	Collection getCandidateMethods();

	String getMethodDescription(IMethod method);

	void setMethodDescription(IMethod method, String description);

	boolean isExisting();

	boolean isLocked();

	IField getField();

	String getSource();

	void setSource(String source);

	/**
	 * Implementations report the helper id "field" unless they override this default.
	 */
	default String getHelperId() {
		return "field";
	}
}
