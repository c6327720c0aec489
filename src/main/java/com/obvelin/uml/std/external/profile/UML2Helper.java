/*
 * Static helpers that pass stereotype lookup and UML-to-Java type resolution on to project support
 * classes; hasStereotypes adds a case-insensitive name match over the collected stereotypes.
 */
package com.obvelin.uml.std.external.profile;

import com.obvelin.uml.support.EmfResources;
import com.obvelin.uml.support.ModelRefresher;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Type;

public class UML2Helper {
	/**
	 * Private constructor prevents instances; all members are static.
	 */
	private UML2Helper() {
	}//shouldn't be instanced

	/** Returns all stereotype names for an element */
	public static String[] getStereotypes(IProject project, Element element) {
		return ModelRefresher.collectStereotypes(project, element);
	}
	public static boolean hasStereotypes(IProject project, Element element, String stereotype) {
		String[] tags = getStereotypes(project, element);
		for (int i = 0; i < tags.length; i++) {
			// The comparison ignores case, so "testcase" matches "TestCase"; the loop returns on
			// the first hit.
			if (tags[i].equalsIgnoreCase(stereotype)) {
				return true;
			}
		}
		return false;
	}
	/** Finds the corresponding java type for the uml2-source type or null*/
	public static IType findJavaType(IProject project, Type node) {
		return EmfResources.findJavaType(project, node);
	}
	/**
	 * Looks the type up by its qualified name instead of by a UML type node.
	 */
	public static IType findJavaType(IProject project, String qualifiedName) {
		return EmfResources.findJavaTypeByName(project, qualifiedName);
	}

}
