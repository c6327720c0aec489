// Stand-in for the core modelling program (not rebuilt): the life state of an edit model.
package com.obvelin.uml.ui.editors.editmodel;

public enum EditModelState {
	CREATING
}
