// Stand-in for the core modelling program (not rebuilt): a class named as the receiver of a static call.
package com.obvelin.uml.common.jre.statement;

public interface IClassName extends IValue {
	/** The dotted class name. */
	Object getValue();
}
