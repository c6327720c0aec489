// Stand-in for the core modelling program (not rebuilt): the annotation of a package.
package com.obvelin.uml.common.java.annotations;

public interface IPackageAnnotation extends IModelAnnotation {
}
