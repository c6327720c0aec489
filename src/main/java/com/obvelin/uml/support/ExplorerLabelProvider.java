/*
 * Gives names and JDT icons to cycle groups and UML elements in the explorer. As a property
 * listener, it tells its viewers to refresh every label whenever any property changes.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.Group;

import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;

/**
 * Labels of cycles (their names) and of the model elements in them.
 */
public class ExplorerLabelProvider extends LabelProvider implements IPropertyChangeListener {

	@Override
	public String getText(Object element) {
		// Groups are checked first because they are not NamedElements; a group shows its own name.
		if (element instanceof Group)
			return ((Group) element).getName();
		if (element instanceof NamedElement)
			return ((NamedElement) element).getName();
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		ISharedImages images = JavaUI.getSharedImages();
		// Package and Interface are both NamedElements, so they must be tested before the
		// NamedElement fallback or they would get the class icon.
		if (element instanceof Group)
			return images.getImage(ISharedImages.IMG_OBJS_LIBRARY);
		if (element instanceof Package)
			return images.getImage(ISharedImages.IMG_OBJS_PACKAGE);
		if (element instanceof Interface)
			return images.getImage(ISharedImages.IMG_OBJS_INTERFACE);
		if (element instanceof NamedElement)
			return images.getImage(ISharedImages.IMG_OBJS_CLASS);
		// Anything else gets no image.
		return null;
	}

	/**
	 * The event is not inspected: any change refreshes all labels.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		fireLabelProviderChanged(new org.eclipse.jface.viewers.LabelProviderChangedEvent(this));
	}
}
