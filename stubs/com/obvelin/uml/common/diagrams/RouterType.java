// Stand-in for the core modelling program (not rebuilt): the routing kinds of a diagram wire.
package com.obvelin.uml.common.diagrams;

public final class RouterType {
	public static final int MANUAL = 0;

	public static final int MANHATTAN = 1;

	private static final RouterType[] VALUES = { new RouterType(MANUAL), new RouterType(MANHATTAN) };

	private final int value;

	private RouterType(int value) {
		this.value = value;
	}

	public static RouterType get(int value) {
		return value >= 0 && value < VALUES.length ? VALUES[value] : null;
	}

	public int getValue() {
		return value;
	}
}
