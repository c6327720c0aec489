// Stand-in for the core modelling program (not rebuilt): the kind of an annotated method.
package com.obvelin.uml.common.java.annotations;

public final class OperationKind {
	public static final OperationKind NORMAL_LITERAL = new OperationKind(0);
	public static final OperationKind GETTER_LITERAL = new OperationKind(1);
	public static final OperationKind SETTER_LITERAL = new OperationKind(2);
	public static final OperationKind CONSTRUCTOR_LITERAL = new OperationKind(3);

	private final int value;

	private OperationKind(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
