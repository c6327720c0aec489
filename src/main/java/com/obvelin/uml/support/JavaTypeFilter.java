/*
 * Every query is forwarded unchanged to one JDT scope built in the constructor, so the constructor
 * chosen decides which elements and paths count as enclosed.
 */
package com.obvelin.uml.support;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;

/**
 * A search scope of a type and its subtypes (within a project when one is given).
 */
public class JavaTypeFilter implements IJavaSearchScope {

	/**
	 * Set once by a constructor and never replaced; all the interface methods read or change this
	 * object.
	 */
	private final IJavaSearchScope scope;

	public JavaTypeFilter(IType type) throws JavaModelException {
		scope = SearchEngine.createHierarchyScope(type);
	}

	public JavaTypeFilter(IJavaProject project, IType type) throws JavaModelException {
		// The two true flags keep only subtypes and count the type itself; null leaves the
		// working-copy owner unset.
		scope = SearchEngine.createStrictHierarchyScope(project, type, true, true, null);
	}

	public boolean encloses(String resourcePath) {
		return scope.encloses(resourcePath);
	}

	public boolean encloses(IJavaElement element) {
		return scope.encloses(element);
	}

	public IPath[] enclosingProjectsAndJars() {
		return scope.enclosingProjectsAndJars();
	}

	@Deprecated
	public boolean includesBinaries() {
		return scope.includesBinaries();
	}

	@Deprecated
	public boolean includesClasspaths() {
		return scope.includesClasspaths();
	}

	/**
	 * The deprecated setters change the wrapped scope in place, so the change holds for every
	 * later query through this filter.
	 */
	@Deprecated
	public void setIncludesBinaries(boolean includesBinaries) {
		scope.setIncludesBinaries(includesBinaries);
	}

	@Deprecated
	public void setIncludesClasspaths(boolean includesClasspaths) {
		scope.setIncludesClasspaths(includesClasspaths);
	}
}
