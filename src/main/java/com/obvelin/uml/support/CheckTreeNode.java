package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IType;

/**
 * A node of a tree of chosen elements; the root holds the tree's input.
 */
public class CheckTreeNode {

	private final Object data;

	private final List children = new ArrayList();

	public CheckTreeNode(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	/** The data of a node of a type tree. */
	public IType getType() {
		return (IType) data;
	}

	public List getChildren() {
		return children;
	}
}
