// Stand-in for the core modelling program (not rebuilt): the level a cycle analysis works on.
package com.obvelin.uml.ui.editors.editmodel.options;

public enum CycleType {
	DEFAULT, CLASSIFIER, PACKAGE;

	public static final CycleType CLASSIFIER_LEVEL = CLASSIFIER;
}
