/*
 * Label provider that shows an ExtensionCategory by its name and leaves other elements to the
 * JFace default text.
 */
package com.obvelin.uml.support;

public class TextLabelProvider extends org.eclipse.jface.viewers.LabelProvider {
	public static TextLabelProvider instance = new TextLabelProvider();

	@Override
	public String getText(Object element) {
		if (element instanceof ExtensionCategory) {
			return ((ExtensionCategory) element).getName();
		}
		return super.getText(element);
	}
}
