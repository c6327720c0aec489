// Stand-in for the core modelling program (not rebuilt): the fixed sizes of sequence-diagram elements.
package com.obvelin.uml.ui.editors.editmodel;

public class SequenceItemSizeHelper {
	public static final int HEADER_HEIGHT = 40;
	public static final int MESSAGE_SPACING = 16;
	public static final int INSTANCE_WIDTH = 100;
	public static final int ACTIVATION_WIDTH = 10;
	public static final int MIN_ACTIVATION_HEIGHT = 20;
}
