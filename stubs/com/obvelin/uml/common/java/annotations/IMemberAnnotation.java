// Stand-in for the core modelling program (not rebuilt): the annotation of a field or method.
package com.obvelin.uml.common.java.annotations;

public interface IMemberAnnotation extends IModelAnnotation {
	String getPropertyName();

	void setPropertyName(String name);

	String getMemberName();

	void setMemberName(String name);

	String getMemberTypeName();

	void setMemberTypeName(String name);

	String getTargetTypeName();

	int getDimension();

	void setDimension(int dimension);

	IAssociationEndAnnotation getAssociationEndAnnotation();

	void setAssociationEndAnnotation(IAssociationEndAnnotation end);

	boolean isExistingProperty();

	void setJavaBinding(IJavaBinding binding);
}
