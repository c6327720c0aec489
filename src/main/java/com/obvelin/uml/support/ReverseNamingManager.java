/*
 * Suggests accessor and property names for a Java project by delegating to JDT NamingConventions
 * with that project's settings and the shared exclusions array.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.jre.JBcreReverseManager;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.NamingConventions;

public class ReverseNamingManager extends JBcreReverseManager {
	/**
	 * Shared by all instances and empty by default, so no names are excluded unless it is
	 * reassigned.
	 */
	public static String[] exclusions = new String[0];
	private IJavaProject jProject;

	public ReverseNamingManager(IJavaProject jProject) {
		this.jProject = jProject;
	}

	public String suggestedGetterName(String memberName, int dimension,
			boolean isBoolean) {
		return NamingConventions.suggestGetterName(jProject, memberName,
				dimension, isBoolean, exclusions);
	}

	public String suggestedSetterName(String memberName, int dimension) {
		// The boolean-type flag is always passed as false for setters.
		return NamingConventions.suggestSetterName(jProject, memberName,
				dimension, false, exclusions);
	}

	public String suggestedPropertyName(String name, int dimension) {
		return NamingConventions.removePrefixAndSuffixForFieldName(jProject, name, dimension);
	}
}
