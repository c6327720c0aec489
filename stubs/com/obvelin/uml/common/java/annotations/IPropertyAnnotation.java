// Stand-in for the core modelling program (not rebuilt): the annotation of a property (field or accessor pair).
package com.obvelin.uml.common.java.annotations;

import com.obvelin.uml.common.uml2.Multiplicity;

public interface IPropertyAnnotation extends IMemberAnnotation {
	boolean isReadOnly();

	void setReadOnly(boolean readOnly);

	Multiplicity getMultiplicity();

	void setMultiplicity(Multiplicity multiplicity);

	boolean isOrdering();

	void setOrdering(boolean ordering);

	String getDefaultValue();

	void setDefaultValue(String value);

	String getContainerTypeName();

	void setContainerTypeName(String name);

	boolean isAbstract();

	void setAbstract(boolean value);

	String getElementType();

	void setElementType(String type);

	IClassifierAnnotation getClassifierAnnotation();

	void updateFromBinding();

	void updateTypeFromSignature(String signature);
}
