package com.obvelin.uml.support;

import com.obvelin.uml.UMLPreferences;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The sequence-diagram preferences on what a reversed method shows: whether calls get their return
 * messages, and the class patterns whose calls are left out by default.
 */
public class DefaultExclusions {
	public static final String ENABLED = "sequence.returnMessages";
	public static final String PATTERNS = "sequence.exclusions";

	private static IPreferenceStore store() {
		IPreferenceStore store = UMLPreferences.store();
		store.setDefault(ENABLED, true);
		store.setDefault(PATTERNS, "java.*,javax.*");
		return store;
	}

	public static boolean isEnabled() {
		return store().getBoolean(ENABLED);
	}

	public static String[] getPatterns() {
		String value = store().getString(PATTERNS).trim();
		return value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
	}
}
