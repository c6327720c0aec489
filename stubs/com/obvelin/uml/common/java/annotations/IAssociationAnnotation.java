// Stand-in for the core modelling program (not rebuilt): the association part of an association-end annotation.
package com.obvelin.uml.common.java.annotations;

import java.util.Set;

public interface IAssociationAnnotation extends IModelAnnotation {
	String getName();

	void setName(String name);

	void appendString(StringBuffer buffer, Set tagNames);
}
