// Stand-in for the core modelling program (not rebuilt): the annotation of a method.
package com.obvelin.uml.common.java.annotations;

public interface IMethodAnnotation extends IMemberAnnotation {
	OperationKind getKind();

	IPropertyAnnotation getAttribute();

	boolean isAccessor();
}
