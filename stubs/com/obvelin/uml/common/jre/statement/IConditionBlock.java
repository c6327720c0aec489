// Stand-in for the core modelling program (not rebuilt): a block run under a condition: a branch of an if group, or a loop.
package com.obvelin.uml.common.jre.statement;

public interface IConditionBlock extends IBlock {
	/** null for an else branch. */
	IValue getCondition();
}
