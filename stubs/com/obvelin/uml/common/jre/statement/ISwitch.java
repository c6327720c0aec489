// Stand-in for the core modelling program (not rebuilt): a switch statement.
package com.obvelin.uml.common.jre.statement;

public interface ISwitch extends IStatement {
	IValue getValue();

	ISwitchCase[] getCases();

	IBlock getDefaultCase();
}
