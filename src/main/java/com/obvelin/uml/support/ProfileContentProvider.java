/*
 * Supplies a structured viewer's elements: for an ExtensionCategory input its profiles as an
 * array, for any other input whatever the base provider returns.
 */
package com.obvelin.uml.support;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class ProfileContentProvider extends AbstractContentProvider implements IStructuredContentProvider {
	/**
	 * One shared instance; the class declares no fields of its own.
	 */
	public static final ProfileContentProvider INSTANCE = new ProfileContentProvider();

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
