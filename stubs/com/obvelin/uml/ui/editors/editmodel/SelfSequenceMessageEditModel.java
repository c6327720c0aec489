// Stand-in for the core modelling program (not rebuilt): a message an activation sends to its own lifeline.
package com.obvelin.uml.ui.editors.editmodel;

public class SelfSequenceMessageEditModel extends SequenceMessageEditModel {

	public void setLabel(Object label, AbstractActivationEditModel host) {
		setLabel(label);
	}
}
