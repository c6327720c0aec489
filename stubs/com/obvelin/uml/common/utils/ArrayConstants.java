// Stand-in for the core modelling program (not rebuilt): shared empty arrays.
package com.obvelin.uml.common.utils;

public interface ArrayConstants {
	Object[] EMPTY_OBJECT_ARRAY = new Object[0];
}
