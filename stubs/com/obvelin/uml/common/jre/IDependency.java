// Stand-in for the core modelling program (not rebuilt): a dependency of a class read from its class file.
package com.obvelin.uml.common.jre;

public interface IDependency {
	/** The dotted name of the class depended on. */
	String getDependantName();

	/** One letter a kind: d derive, r realize, u use, a access, c call, o instantiate. */
	String getStereotypeTags();
}
