// Stand-in for the core modelling program (not rebuilt): name helpers.
package com.obvelin.uml.common.jre.utils;

public class Utils {

	/** "a.b.C" gives "a.b"; a name without a dot gives "". */
	public static String getParentName(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(0, dot);
	}
}
