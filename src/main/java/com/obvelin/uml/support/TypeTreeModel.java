package com.obvelin.uml.support;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.IType;

/**
 * The given types as a tree: each type under the nearest of its enclosing types that is given too.
 */
public class TypeTreeModel {

	private final CheckTreeNode root = new CheckTreeNode(null);

	private final Map nodes = new HashMap();

	public TypeTreeModel(IType[] types) {
		for (int i = 0; i < types.length; i++)
			nodes.put(types[i], new CheckTreeNode(types[i]));
		for (int i = 0; i < types.length; i++) {
			IType outer = types[i].getDeclaringType();
			while (outer != null && !nodes.containsKey(outer))
				outer = outer.getDeclaringType();
			getNode(outer).getChildren().add(nodes.get(types[i]));
		}
	}

	public CheckTreeNode getRoot() {
		return root;
	}

	/** The node of a given type; the root for anything else. */
	public CheckTreeNode getNode(Object type) {
		CheckTreeNode node = (CheckTreeNode) nodes.get(type);
		return node != null ? node : root;
	}
}
