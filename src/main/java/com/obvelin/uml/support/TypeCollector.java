package com.obvelin.uml.support;

import org.eclipse.jdt.core.IMember;

/**
 * Tells the members the project holds as source from those it reads from class files.
 */
public class TypeCollector {

	public static boolean isSourceElement(IMember member) {
		return member != null && !member.isBinary();
	}

	/** Whether the name is a Java identifier, so a type can be written by it. */
	public static boolean isValidName(String name) {
		if (name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0)))
			return false;
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i)))
				return false;
		}
		return true;
	}

	/** Adds the types of the package's compilation units to the list, with their member types if asked. */
	public static void collect(org.eclipse.jdt.core.IPackageFragment pkg, java.util.List result, boolean members)
			throws org.eclipse.jdt.core.JavaModelException {
		org.eclipse.jdt.core.ICompilationUnit[] units = pkg.getCompilationUnits();
		for (int i = 0; i < units.length; i++) {
			org.eclipse.jdt.core.IType[] types = members ? units[i].getAllTypes() : units[i].getTypes();
			result.addAll(java.util.Arrays.asList(types));
		}
	}
}
