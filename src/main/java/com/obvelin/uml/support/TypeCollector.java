package com.obvelin.uml.support;

import org.eclipse.jdt.core.IMember;

/**
 * Tells the members the project holds as source from those it reads from class files.
 */
public class TypeCollector {

	public static boolean isSourceElement(IMember member) {
		return member != null && !member.isBinary();
	}
}
