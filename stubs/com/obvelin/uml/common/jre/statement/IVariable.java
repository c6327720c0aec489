// Stand-in for the core modelling program (not rebuilt): a field.
package com.obvelin.uml.common.jre.statement;

public interface IVariable extends IValue {
	String getName();
}
