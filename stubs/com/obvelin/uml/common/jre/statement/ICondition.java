// Stand-in for the core modelling program (not rebuilt): a comparison.
package com.obvelin.uml.common.jre.statement;

public interface ICondition extends IValue {
	IValue getOperant();

	/** The right operand, null when compared with zero or null. */
	Object getValue();
}
