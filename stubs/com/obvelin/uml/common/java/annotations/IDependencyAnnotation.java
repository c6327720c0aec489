// Stand-in for the core modelling program (not rebuilt): a dependency held by a model annotation.
package com.obvelin.uml.common.java.annotations;

import java.util.Map;

public interface IDependencyAnnotation {
	String getSupplier();

	void setSupplier(String supplier);

	DependencyKind getKind();

	void setKind(DependencyKind kind);

	Map getStereotypes();

	boolean addStereotypes(IStereotypeAnnotation stereotype);

	void clearStereotypes();

	Object clone();
}
