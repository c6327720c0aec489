// Stand-in for the core modelling program (not rebuilt): one operand of a combined fragment, with its guard.
package com.obvelin.uml.ui.editors.editmodel;

public class FrameCompartmentEditModel extends GraphicalEditModel {

	private String name;

	private String condition;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
