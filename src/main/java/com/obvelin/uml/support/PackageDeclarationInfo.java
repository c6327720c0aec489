/*
 * Binds a package annotation to a package fragment; its Javadoc is that of the package
 * declaration in package-info.java.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IPackageBinding;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.JavaModelException;

public class PackageDeclarationInfo implements IPackageBinding {
	private final IPackageFragment fragment;
	/**
	 * Null until first needed; getDeclaration then fills it once, with an empty array when
	 * package-info.java is absent or cannot be read. Passing declarations to the constructor skips
	 * that lookup.
	 */
	private IPackageDeclaration[] declarations;

	public PackageDeclarationInfo(IPackageFragment fragment) {
		this(fragment, null);
	}

	public PackageDeclarationInfo(IPackageFragment fragment, IPackageDeclaration[] declarations) {
		this.fragment = fragment;
		this.declarations = declarations;
	}

	public IJavaElement getElement() {
		return fragment;
	}

	private IPackageDeclaration getDeclaration() {
		if (declarations == null) {
			ICompilationUnit unit = fragment.getCompilationUnit("package-info.java");
			try {
				declarations = unit.exists() ? unit.getPackageDeclarations() : new IPackageDeclaration[0];
			} catch (JavaModelException e) {
				declarations = new IPackageDeclaration[0];
			}
		}
		// Only the first declaration counts; null means there is none.
		return declarations.length > 0 ? declarations[0] : null;
	}

	public IJavaElement getTaggedElement() {
		IPackageDeclaration declaration = getDeclaration();
		// Falls back to the fragment when package-info.java declares nothing.
		return declaration != null ? declaration : fragment;
	}

	public String getJavadoc() {
		IPackageDeclaration declaration = getDeclaration();
		if (declaration == null)
			return null;
		try {
			ICompilationUnit unit = (ICompilationUnit) declaration.getAncestor(IJavaElement.COMPILATION_UNIT);
			String source = unit.getSource();
			ISourceRange range = declaration.getSourceRange();
			int start = source.lastIndexOf("/**", range.getOffset());
			int end = start < 0 ? -1 : source.indexOf("*/", start);
			if (start < 0 || end < 0 || end > range.getOffset())
				return null;
			return source.substring(start, end + 2);
		} catch (JavaModelException e) {
			return null;
		}
	}

	public boolean canUpdate() {
		return fragment != null && !fragment.isReadOnly();
	}
}
