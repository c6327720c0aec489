// Stand-in for the core modelling program (not rebuilt): the lost/found end a return or throw message goes to.
package com.obvelin.uml.ui.editors.editmodel;

public class LostFoundEditModel extends GraphicalEditModel {

	public LostFoundEditModel() {
		size.setSize(12, 12);
	}
}
