/*
 * Walks down the Java model from a package fragment root, package fragment, compilation unit or
 * type. Each type's dot-qualified name is added to the given collection, a type before its member
 * types. Each level catches its own JavaModelException, logs it and returns, so a failing element
 * loses only its own subtree. The choice argument is passed down unchanged and is not read.
 */
package com.obvelin.uml.support;

import java.util.Collection;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Collects the qualified names ('.' between nested types) of the source types under a Java element, member types
 * included.
 */
public class ElementCollector {

	public static void collect(IPackageFragmentRoot root, Collection items, int choice) {
		try {
			// Each child of a root is cast to IPackageFragment, since a package fragment root's
			// children are package fragments.
			for (IJavaElement child : root.getChildren())
				collect((IPackageFragment) child, items, choice);
		} catch (JavaModelException e) {
			ErrorLogger.logException(e);
		}
	}

	public static void collect(IPackageFragment fragment, Collection items, int choice) {
		try {
			for (ICompilationUnit unit : fragment.getCompilationUnits())
				collect(unit, items, choice);
		} catch (JavaModelException e) {
			ErrorLogger.logException(e);
		}
	}

	public static void collect(ICompilationUnit unit, Collection items, int choice) {
		try {
			for (IType type : unit.getTypes())
				collect(type, items, choice);
		} catch (JavaModelException e) {
			ErrorLogger.logException(e);
		}
	}

	public static void collect(IType type, Collection items, int choice) {
		// Member type C of a.b.B is added as a.b.B.C, then its own members in turn.
		items.add(type.getFullyQualifiedName('.'));
		try {
			for (IType member : type.getTypes())
				collect(member, items, choice);
		} catch (JavaModelException e) {
			ErrorLogger.logException(e);
		}
	}
}
