// Stand-in for the core modelling program (not rebuilt): finds the UML type for a Java type name.
package com.obvelin.uml.common.uml2.model;

public interface ITypeFinder {
}
