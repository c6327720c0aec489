package com.obvelin.uml.support;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Tells whether a method has a body a sequence diagram can be reversed from.
 */
public class MethodChecker {

	/**
	 * @param allowAbstract
	 *            true when an abstract or interface method is accepted, because an implementation
	 *            is chosen for it later
	 */
	public static boolean isSupported(IMethod method, boolean allowAbstract) {
		if (method == null || !method.exists()) {
			return false;
		}
		try {
			int flags = method.getFlags();
			if (Flags.isNative(flags)) {
				return false;
			}
			if (!allowAbstract && (Flags.isAbstract(flags) || method.getDeclaringType().isInterface())) {
				return false;
			}
			return method.isBinary() ? method.getClassFile() != null : method.getCompilationUnit() != null;
		} catch (JavaModelException e) {
			ErrorLogger.log(e);
			return false;
		}
	}
}
