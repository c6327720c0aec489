package com.obvelin.uml.support;

import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The icons of Java elements, as the Java views show them.
 */
public class ImageCache {

	private final JavaElementLabelProvider labels = new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);

	public Image getImage(Object element) {
		return element == null ? null : labels.getImage(element);
	}
}
