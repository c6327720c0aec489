package com.obvelin.uml.support;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class ElementContentProvider3 extends AbstractContentProvider implements IStructuredContentProvider {
	public static final ElementContentProvider3 INSTANCE = new ElementContentProvider3();

	/*
	 * @see IStructuredContentProvider#getElements(Object)
	 */
	@Override
	public Object[] getElements(Object element) {
		if (element instanceof ExtensionCategory) {
			return ((ExtensionCategory) element).getAllProfiles().toArray();
		} else
			return super.getElements(element);
	}

}
