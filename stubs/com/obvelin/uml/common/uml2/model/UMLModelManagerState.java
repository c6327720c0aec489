// Stand-in for the core modelling program (not rebuilt): what the project model manager is busy with.
package com.obvelin.uml.common.uml2.model;

public enum UMLModelManagerState {
	RUNTIME_LITERAL, MODEL_REVERSE_LITERAL, MODEL_EXPORTING_LITERAL
}
