// Stand-in for the core modelling program (not rebuilt): a type another type depends on, with the places of use per kind.
package com.obvelin.uml.common.dependency;

import java.util.Collection;
import java.util.Map;

public interface ISupplier {

	/** The qualified name of the supplier type. */
	String getName();

	/** Dependency kind (stereotype qualified name) to the IAccessPoints of that kind. */
	Map<String, Collection<IAccessPoint>> getAccessPointMap();
}
