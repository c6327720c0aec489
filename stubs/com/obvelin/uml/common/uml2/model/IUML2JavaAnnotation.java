// Stand-in for the core modelling program (not rebuilt): copies a UML classifier into its Java annotation.
package com.obvelin.uml.common.uml2.model;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.uml2.uml.Classifier;

public interface IUML2JavaAnnotation {
	void updateJavaAnnotation(Classifier classifier) throws JavaModelException;
}
