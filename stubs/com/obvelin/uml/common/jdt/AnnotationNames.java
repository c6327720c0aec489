// Stand-in for the core modelling program (not rebuilt): the Javadoc tag names that carry the UML model.
package com.obvelin.uml.common.jdt;

public class AnnotationNames {
	public static final String[] UML_TAGS = { "uml.property", "uml.associationEnd", "uml.association", "uml.associationStereotype",
			"uml.stereotype", "uml.dependency", "uml.taggedValue" };
}
