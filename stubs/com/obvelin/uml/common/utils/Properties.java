// Stand-in for the core modelling program (not rebuilt): a string-to-string map holding tagged values and profile properties.
package com.obvelin.uml.common.utils;

import java.util.HashMap;

public class Properties extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public void copyTo(Properties target) {
		target.clear();
		target.putAll(this);
	}
}
