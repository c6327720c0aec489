// Stand-in for the core modelling program (not rebuilt): resolves Java type names in a context.
package com.obvelin.uml.common.uml2.model;

public interface ITypeNameResolver {
}
