// Stand-in for the core modelling program (not rebuilt): one place in the source where a type uses another.
package com.obvelin.uml.common.dependency;

import org.eclipse.jdt.core.IJavaElement;

public interface IAccessPoint {

	int getOffset();

	int getLine();

	/** The member or type the place lies in. */
	IJavaElement getContainer();

	/** The dependency kind, a stereotype qualified name such as Standard::Call. */
	String getNature();
}
