// Stand-in for the core modelling program (not rebuilt): a class read from its class file.
package com.obvelin.uml.common.jre;

public interface IClassifier {
	/** The dotted name, '$' before nested class names. */
	String getName();

	/** The method with this name ("<init>" for a constructor) whose descriptor starts with the given one; null if none. */
	IMethod findMethod(String name, String descriptor);

	/** The classes this one depends on, as the manager's dependency definition asks. */
	IDependency[] getDependencies();

	IAttribute[] getAttributes();
}
