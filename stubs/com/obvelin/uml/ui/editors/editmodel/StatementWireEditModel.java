// Stand-in for the core modelling program (not rebuilt): the link from an activation to the statement activation it opens.
package com.obvelin.uml.ui.editors.editmodel;

public class StatementWireEditModel extends SequenceMessageEditModel {

	private String actionText;

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}
}
