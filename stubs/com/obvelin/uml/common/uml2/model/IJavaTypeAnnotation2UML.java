// Stand-in for the core modelling program (not rebuilt): copies a Java type's annotations into its UML classifier.
package com.obvelin.uml.common.uml2.model;

public interface IJavaTypeAnnotation2UML extends IJavaAnnotation2UML {
}
