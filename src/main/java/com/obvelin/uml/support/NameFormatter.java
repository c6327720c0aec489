package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

/**
 * Names of model elements and of their stereotypes.
 */
public class NameFormatter {

	/** The qualified names of the stereotypes applied to the element. */
	public static String[] getKinds(IProject project, Element element) {
		return ModelRefresher.collectStereotypes(project, element);
	}

	/** Stereotypes are shown when they have a name and can be applied. */
	public static boolean isDisplayable(org.eclipse.uml2.uml.Stereotype stereotype) {
		return stereotype.getName() != null && !stereotype.isAbstract();
	}

	/** Applies the stereotype of this qualified name to the element where it can be applied. */
	public static void applyStereotype(Element element, String qualifiedName, boolean managed) {
		org.eclipse.uml2.uml.Stereotype stereotype = element.getApplicableStereotype(qualifiedName);
		if (stereotype != null && !element.isStereotypeApplied(stereotype))
			element.applyStereotype(stereotype);
	}

	/** Whether the stereotype is a dependency kind this plug-in keeps in step with the Java code. */
	public static boolean isManaged(org.eclipse.uml2.uml.Stereotype stereotype) {
		return java.util.Arrays.asList(DependencySelectionPage.DEPENDENCY_KINDS).contains(stereotype.getQualifiedName());
	}
}
