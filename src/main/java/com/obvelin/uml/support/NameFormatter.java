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

	/** Applies the stereotypes of the map (name to property values) and unapplies the others. */
	public static void applyStereotypes(IProject project, Element element, java.util.Map stereotypes) {
		ModelRefresher.applyStereotypes(project, element, stereotypes);
	}

	/** Unapplies the element's stereotypes that the map does not name. */
	public static void removeStereotypes(IProject project, Element element, java.util.Map kept) {
		for (java.util.Iterator it = new java.util.ArrayList(element.getAppliedStereotypes()).iterator(); it.hasNext();) {
			org.eclipse.uml2.uml.Stereotype stereotype = (org.eclipse.uml2.uml.Stereotype) it.next();
			if (!kept.containsKey(stereotype.getQualifiedName()) && !kept.containsKey(stereotype.getName()))
				element.unapplyStereotype(stereotype);
		}
	}

	public static void removeStereotypes(org.eclipse.uml2.uml.Dependency dependency) {
		removeStereotypes(null, dependency, java.util.Collections.EMPTY_MAP);
	}

	/** Drops the profile qualifiers of the names in a list: "Standard::Call, Obvelin::Import" gives "Call, Import". */
	public static String format(String names) {
		return names == null ? null : names.replaceAll("[^,\\s]*::", "");
	}
}
