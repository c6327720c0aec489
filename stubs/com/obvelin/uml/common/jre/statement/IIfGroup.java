// Stand-in for the core modelling program (not rebuilt): an if statement with its branches.
package com.obvelin.uml.common.jre.statement;

public interface IIfGroup extends IStatement {
	IConditionBlock[] getBlocks();
}
