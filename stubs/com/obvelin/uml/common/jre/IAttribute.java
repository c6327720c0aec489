// Stand-in for the core modelling program (not rebuilt): a field of a class file, with its accessors.
package com.obvelin.uml.common.jre;

public interface IAttribute {
	String getName();

	int getFlags();

	String getPropertyName();

	IMethod getQualifiedGetterMethod();

	IMethod getQualifiedSetterMethod();

	boolean isOrdered();

	/** null when the field holds no object of another class. */
	IAssociation getAssociation();
}
