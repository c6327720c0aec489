// Stand-in for the core modelling program (not rebuilt): a statement of a method body read from a class file.
package com.obvelin.uml.common.jre.statement;

public interface IStatement {
	/** 2 static field, 3 field, 4 local variable, 5 call, 6 switch, 7 case, 8 if group, 11 loop, 16 cast, 20 return, 23 new, 27 class name. */
	int getStatementType();
}
