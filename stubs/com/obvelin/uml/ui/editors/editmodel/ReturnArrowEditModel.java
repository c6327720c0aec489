// Stand-in for the core modelling program (not rebuilt): the return message of a call.
package com.obvelin.uml.ui.editors.editmodel;

public class ReturnArrowEditModel extends SequenceMessageEditModel {

	public ReturnArrowEditModel() {
		setStatementType(StatementType.RETURN);
	}
}
