// Stand-in for the core modelling program (not rebuilt): a cast.
package com.obvelin.uml.common.jre.statement;

public interface ICast extends IValue {
	IValue getValue();
}
