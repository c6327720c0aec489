/*
 * Labels for a project selection list: each project shows its name and the shared project icon,
 * and any other element falls back to the default LabelProvider behaviour. The owner dialog is
 * kept in a public field.
 */
package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public final class ProjectLabelProvider extends LabelProvider {
	public final ProjectSelectionDialog owner;

	public ProjectLabelProvider(final ProjectSelectionDialog owner) {
		super();
		this.owner = owner;
	}

	public String getText(Object element) {
		if (element instanceof IProject) {
			IProject p = (IProject) element;
			return p.getName();
		}
		return super.getText(element);
	}

	public Image getImage(Object element) {
		if (element instanceof IProject) {
			return ImageProvider.getImage(ImageProvider.PROJECT);
		}
		return super.getImage(element);
	}
}
