package com.obvelin.uml.support;

/**
 * Content provider that lists the libraries of an ExtensionCategory input
 */
public class ElementContentProvider extends AbstractContentProvider {

	public static final ElementContentProvider INSTANCE = new ElementContentProvider();

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof ExtensionCategory)
			return ((ExtensionCategory) inputElement).getAllLibraries().toArray();
		return super.getElements(inputElement);
	}
}
