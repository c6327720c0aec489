// Stand-in for the core modelling program (not rebuilt): one diagram element standing for several UML dependencies.
package com.obvelin.uml.common.uml2.model;

import java.util.Collection;

public interface MergedDependency {
	Collection getDependencies();

	String getElementName();
}
