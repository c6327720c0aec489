package com.obvelin.uml.support;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Reads the stereotypes of model elements.
 */
public class ModelRefresher {

	/** The qualified names ("Profile::Stereotype") of the stereotypes applied to the element. */
	public static String[] collectStereotypes(IProject project, Element element) {
		List applied = element.getAppliedStereotypes();
		String[] names = new String[applied.size()];
		int i = 0;
		for (Iterator it = applied.iterator(); it.hasNext();) {
			names[i++] = ((Stereotype) it.next()).getQualifiedName();
		}
		return names;
	}

	/** A new, ordered map from stereotype name to its values. */
	public static Map createMap() {
		return new LinkedHashMap();
	}
}
