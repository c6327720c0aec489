// Stand-in for the core modelling program (not rebuilt): the edition's resolver of Java type names.
package com.obvelin.uml.common.uml2.model;

public interface ITypeCacheResolver {
}
