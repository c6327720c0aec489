// Stand-in for the core modelling program (not rebuilt): how a generated diagram is saved.
package com.obvelin.uml.ui.editors.editmodel.options;

public enum DiagramSaveOption {
	NONE
}
