package com.obvelin.uml.support;

import com.obvelin.uml.common.dependency.ISupplier;
import com.obvelin.uml.std.external.DependencyView;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.swt.graphics.Color;

/**
 * The state of a dependency view: the supplier (with its access points) behind each dependency item, and which top
 * level items have their access points attached.
 */
public class DependencyCache {

	private final Map<DependencyView.Item, ISupplier> suppliers = Collections
			.synchronizedMap(new HashMap<DependencyView.Item, ISupplier>());

	private final Set<DependencyView.Item> resolved = Collections.synchronizedSet(new HashSet<DependencyView.Item>());

	public DependencyView.Item createItem(IJavaElement source, IJavaElement target, Color color) {
		DependencyView.Item item = new DependencyView.Item();
		item.source = source;
		item.target = target;
		item.color = color;
		item.sourceFullName = fullName(source);
		item.targetFullName = fullName(target);
		return item;
	}

	public void putSupplier(DependencyView.Item item, ISupplier supplier) {
		suppliers.put(item, supplier);
	}

	public ISupplier getSupplier(DependencyView.Item item) {
		return suppliers.get(item);
	}

	/** Marks the item's access points as attached. */
	public void refresh(DependencyView.Item item) {
		resolved.add(item);
	}

	public boolean isResolved(DependencyView.Item item) {
		return resolved.contains(item);
	}

	private static String fullName(IJavaElement element) {
		if (element instanceof IType)
			return ((IType) element).getFullyQualifiedName('.');
		return element == null ? "" : element.getElementName(); //$NON-NLS-1$
	}
}
