// Stand-in for the core modelling program (not rebuilt): the statement a message or statement activation stands for.
package com.obvelin.uml.ui.editors.editmodel;

public enum StatementType {
	NONE, IF, ELSE, WHILE, DO, FOR, SWITCH, CASE, DEFAULT, RETURN
}
