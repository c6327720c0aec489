// Stand-in for the core modelling program (not rebuilt): provides the Java annotations a model is copied into.
package com.obvelin.uml.common.uml2.model;

public interface IModelSourceProvider {
}
