/*
 * Holds a stereotype string value and splits it into individual stereotype names.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.uml2.helpers.HelperFactory;

public class StereotypeAttribute extends AbstractStereotypeAttribute {
	public StereotypeAttribute(int order, int row) {
		super(256, order, row);
	}

	/**
	 * Returns the stereotype names held in the value, or a single empty entry
	 * when there is no value.
	 */
	public String[] getProfileKinds() {
		String[] values = null;
		// Null and empty values both take the else branch, so callers always get at least one
		// element.
		if ((getValue() != null) && !getValue().equals("")) { //$NON-NLS-1$
			values = HelperFactory.stereotypeString.asArray(getValue());
		} else {
			values = new String[] { "" }; //$NON-NLS-1$
		}
		return values;
	}
}
