// Stand-in for the core modelling program (not rebuilt): profile properties and the keys the profile registry owns.
package com.obvelin.uml.ui.editors.editmodel;

import com.obvelin.uml.common.utils.Properties;

public class ProfileProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/** Keys set from the profile's declaration: never written to the project's profile file. */
	public static boolean isHidden(String key) {
		return "name".equals(key) || "id".equals(key) || "model".equals(key);
	}

	/** Keys the user may neither edit nor remove. */
	public static boolean isReserved(String key) {
		return isHidden(key) || "type".equals(key);
	}
}
