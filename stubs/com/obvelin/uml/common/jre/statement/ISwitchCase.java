// Stand-in for the core modelling program (not rebuilt): a case of a switch.
package com.obvelin.uml.common.jre.statement;

public interface ISwitchCase extends IBlock {
	Object getCaseValue();
}
