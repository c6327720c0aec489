package com.obvelin.uml.support;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of the Javadoc tag tree: the root (kind 0), a tag (kind 1) or a tag attribute (kind 2), with its
 * named values.
 */
public class ValueNode extends ModelNode {

	private final int kind;
	private final Map values = new HashMap();

	public ValueNode(int kind) {
		super(null, true);
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}

	public Object getAttribute(String key) {
		return values.get(key);
	}

	public void setAttribute(String key, Object value) {
		values.put(key, value);
	}

	@Override
	public ValueNode getParent() {
		return (ValueNode) super.getParent();
	}

	/** Nodes are told apart by identity: two tags may carry the same name and values. */
	@Override
	public boolean equals(Object object) {
		return this == object;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}
}
