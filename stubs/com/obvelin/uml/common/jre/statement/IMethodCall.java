// Stand-in for the core modelling program (not rebuilt): a method call.
package com.obvelin.uml.common.jre.statement;

public interface IMethodCall extends IValue {
	String getDisplayName();

	/** The dotted name of the class that declares the called method. */
	String getOwnerType();

	String getName();

	/** The JVM descriptor of the called method. */
	String getDescriptor();

	/** What the method is called on: a variable, a class name for a static call, a value. */
	IValue getReceiver();
}
