// Stand-in for the core modelling program (not rebuilt): a block of statements.
package com.obvelin.uml.common.jre.statement;

public interface IBlock extends IStatement {
	IStatement[] getStatements();
}
