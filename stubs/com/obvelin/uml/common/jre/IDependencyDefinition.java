// Stand-in for the core modelling program (not rebuilt): which kinds of dependency the class-file reader captures.
package com.obvelin.uml.common.jre;

public interface IDependencyDefinition {

	boolean captureInheritance();

	boolean captureClassReference();

	boolean captureVariableTypeAccess();

	boolean captureInvokeMethod();
}
