/*
 * Supplies the text a JFace viewer shows for each element; profile descriptions get text of their
 * own and every other element gets the default LabelProvider text.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.project.properties.ProfileDescription;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the profiles of a project description by name, else label, else URI.
 */
public class ProfileLabelProvider extends LabelProvider {

	/**
	 * One shared instance that viewers can use instead of creating their own.
	 */
	public static final ProfileLabelProvider INSTANCE = new ProfileLabelProvider();

	public String getText(Object element) {
		if (element instanceof ProfileDescription) {
			ProfileDescription description = (ProfileDescription) element;
			if (description.getName() != null)
				return description.getName();
			if (description.getLabel() != null)
				return description.getLabel();
			// Reached only when both name and label are null.
			return description.getUri();
		}
		return super.getText(element);
	}
}
