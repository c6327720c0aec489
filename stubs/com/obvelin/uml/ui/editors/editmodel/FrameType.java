// Stand-in for the core modelling program (not rebuilt): the kinds of combined fragment.
package com.obvelin.uml.ui.editors.editmodel;

public final class FrameType {
	public static final FrameType ALT = new FrameType("alt");
	public static final FrameType OPT = new FrameType("opt");
	public static final FrameType LOOP = new FrameType("loop");
	public static final FrameType ALTERNATIVE = ALT;
	public static final FrameType CONDITION = LOOP;

	private final String name;

	private FrameType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
