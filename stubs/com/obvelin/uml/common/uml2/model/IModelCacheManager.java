// Stand-in for the core modelling program (not rebuilt): the edition's cache of Java annotations per model element.
package com.obvelin.uml.common.uml2.model;

public interface IModelCacheManager {
}
