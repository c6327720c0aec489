package com.obvelin.uml.support;

/**
 * Ids of the profiles that model the Java language.
 */
public class JavaProfileConstants {
	public static final String[] javaProfileIds = { "com.obvelin.uml.JavaProfile" }; //$NON-NLS-1$
}
