// Stand-in for the core modelling program (not rebuilt): one diagram element standing for several UML packages of the same name.
package com.obvelin.uml.common.uml2.model;

import java.util.Collection;

public interface MergedPackage {
	Collection getPackages();
}
