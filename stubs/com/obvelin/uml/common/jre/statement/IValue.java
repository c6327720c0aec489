// Stand-in for the core modelling program (not rebuilt): a value a statement computes.
package com.obvelin.uml.common.jre.statement;

public interface IValue extends IStatement {
	/** The value's type, e.g. "Ljava.lang.String;". */
	String getTypeSignature();
}
