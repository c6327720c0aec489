/*
 * A stereotype-valued attribute of an edit page: its kind, its place (order and row) and its
 * text value.
 */
package com.obvelin.uml.support;

public abstract class AbstractStereotypeAttribute {
	private final int kind;
	private final int order;
	private final int row;
	private String value;

	public AbstractStereotypeAttribute(int kind, int order, int row) {
		this.kind = kind;
		this.order = order;
		this.row = row;
	}

	public int getKind() {
		return kind;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
