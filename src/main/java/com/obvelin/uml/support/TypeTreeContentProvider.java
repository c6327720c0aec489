/*
 * Feeds a tree viewer from a TypeTreeModel built once from the given types: children come from the
 * model's nodes, and parents come from walking out through enclosing types.
 */
package com.obvelin.uml.support;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.IType;

/**
 * Shows the given types, each member type under its enclosing type.
 */
public class TypeTreeContentProvider extends TreeContentProvider {

	private final TypeTreeModel model;

	public TypeTreeContentProvider(IType[] types) {
		model = new TypeTreeModel(types);
	}

	public Object[] getChildren(Object element) {
		// An element the model doesn't hold, such as the viewer input, maps to the root, so the
		// input's children are the top-level types.
		List children = model.getNode(element).getChildren();
		Object[] result = new Object[children.size()];
		int i = 0;
		for (Iterator it = children.iterator(); it.hasNext();)
			result[i++] = ((CheckTreeNode) it.next()).getData();
		return result;
	}

	public Object getParent(Object element) {
		if (!(element instanceof IType))
			return null;
		// Enclosing types that weren't given are skipped, as the model skipped them: for A.B.C
		// with only A and C given, C's parent is A.
		for (IType outer = ((IType) element).getDeclaringType(); outer != null; outer = outer.getDeclaringType()) {
			if (model.getNode(outer) != model.getRoot())
				return outer;
		}
		// No given enclosing type means the element is top-level.
		return null;
	}
}
