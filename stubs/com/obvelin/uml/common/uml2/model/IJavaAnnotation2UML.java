// Stand-in for the core modelling program (not rebuilt): copies the Java annotations of one element into its UML element.
package com.obvelin.uml.common.uml2.model;

public interface IJavaAnnotation2UML {
	void run();
}
