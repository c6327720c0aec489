// Stand-in for the core modelling program (not rebuilt): a local variable or parameter.
package com.obvelin.uml.common.jre.statement;

public interface ILocalVariable extends IValue {
	String getName();

	/** The value last stored in the variable, null for a parameter. */
	IValue getValue();
}
