// Stand-in for the core modelling program (not rebuilt): updates the UML dependencies of a class or package from its Java code.
package com.obvelin.uml.common.uml2.model;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Classifier;

public interface IDependencyCapture {
	void updateDependencies(IType javaClass, Classifier classModel, IClassifierAnnotation classAnnotation,
			IProgressMonitor pm);

	Collection updateDependencies(IPackageFragment pkg, IProgressMonitor pm);

	Collection updateDependencies(IPackageFragment pkg, org.eclipse.uml2.uml.Package pkgModel, IProgressMonitor pm);

	void clearCache();
}
