// Stand-in for the core modelling program (not rebuilt): copies a Java package's annotation into its UML package.
package com.obvelin.uml.common.uml2.model;

public interface IPackageAnnotation2UML extends IJavaAnnotation2UML {
}
