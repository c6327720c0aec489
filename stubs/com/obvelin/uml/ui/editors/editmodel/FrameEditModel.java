// Stand-in for the core modelling program (not rebuilt): a combined fragment (alt, opt, loop) with its compartments.
package com.obvelin.uml.ui.editors.editmodel;

import org.eclipse.emf.common.util.EList;

public class FrameEditModel extends GraphicalEditModel {

	private boolean generated;

	private FrameType frameType;

	public void setGenerated(boolean generated) {
		this.generated = generated;
	}

	public FrameType getFrameType() {
		return frameType;
	}

	public void setFrameType(FrameType frameType) {
		this.frameType = frameType;
	}

	public EList getCompartments() {
		return getChildren();
	}
}
