// Stand-in for the core modelling program (not rebuilt): binding of a package to its package declarations.
package com.obvelin.uml.common.java.annotations;

public interface IPackageBinding extends IJavaBinding {
}
