// Stand-in for the core modelling program (not rebuilt): reads the types a Java type depends on.
package com.obvelin.uml.common.dependency;

import java.util.Map;

import org.eclipse.jdt.core.IType;

public interface IDependencyParser {

	/** Qualified name of each source type of the workspace the type uses to its ISupplier. */
	Map<String, ISupplier> getDependencies(IType type, IParseOption options, Object scope);
}
