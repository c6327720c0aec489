// Stand-in for the core modelling program (not rebuilt): the key of a map-valued association end.
package com.obvelin.uml.common.jre;

public interface IQualifier {
	String getKeyName();

	String getKeyType();

	String getValueType();
}
