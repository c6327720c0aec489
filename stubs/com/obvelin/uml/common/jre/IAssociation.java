// Stand-in for the core modelling program (not rebuilt): the association end a field of a class file stands for.
package com.obvelin.uml.common.jre;

public interface IAssociation {
	IAttribute getAttribute();

	String getTargetClassName();

	int getLowerBound();

	/** -1 for many. */
	int getUpperBound();

	boolean isChangeable();

	boolean isOrdered();

	/** The end of the target class that points back, if any. */
	IAssociation getOpposite();

	IQualifier getQualifier();
}
