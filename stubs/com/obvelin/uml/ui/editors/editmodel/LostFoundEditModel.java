// Stand-in for the core modelling program (not rebuilt): the lost/found end a return or throw message goes to.
package com.obvelin.uml.ui.editors.editmodel;

import org.eclipse.draw2d.geometry.Dimension;

public class LostFoundEditModel extends GraphicalEditModel {

	public LostFoundEditModel() {
		size.setSize(new Dimension(12, 12));
	}
}
