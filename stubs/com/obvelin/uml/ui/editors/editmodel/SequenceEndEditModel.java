// Stand-in for the core modelling program (not rebuilt): one end of a message, placed relative to the element it touches.
package com.obvelin.uml.ui.editors.editmodel;

public class SequenceEndEditModel extends GraphicalEditModel {

	private String actionClass;

	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}
}
