/*
 * A shared label provider for method choices. Every element gets the same decorated method image.
 * A MethodSignature is labeled by its display name, and any other element by LabelProvider's
 * default text.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.internal.ui.viewsupport.JavaElementImageProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for method signatures
 * 
 */
public class MethodLabelProvider extends LabelProvider implements ILabelProvider {
	public static final MethodLabelProvider instance = new MethodLabelProvider();

	@Override
	public Image getImage(Object o) {
		// The image does not depend on the element passed in.
		return ImageProvider.decorate(JavaElementImageProvider.getMethodImageDescriptor(false, 2), 512);
	}

	@Override
	public String getText(Object o) {
		if (o instanceof MethodSignature) {
			MethodSignature ms = (MethodSignature) o;
			return ms.getDisplayName();
		} else
			return super.getText(o);
	}
}
