// Stand-in for the core modelling program (not rebuilt): which members a diagram shows.
package com.obvelin.uml.ui.editors.editmodel;

public enum ShowScope {
	ALL
}
