/*
 * Named element data for an extension parameter, adding a unique flag and the string constants
 * used as its attribute names.
 */
package com.obvelin.uml.support;

public class ExtensionParameter extends NamedElementData {
	public static final String nameAttribute = "name";

	public static final String usageDescriptionAttribute = "usage-description";

	public static final String uniqueAttribute = "unique";

	public static final String parameterAttribute = "parameter";

	private boolean unique;

	/**
	 * Set this parameter unique.
	 */
	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	/**
	 * Is this parameter unique or not.
	 */
	public boolean isUnique() {
		return unique;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ExtensionParameter)) {
			return false;
		}
		boolean rc = super.equals(obj);
		if (!rc) {
			return false;
		}
		ExtensionParameter otherParameter = (ExtensionParameter) obj;
		// Equal only when the superclass equality holds and both unique flags match.
		return unique == otherParameter.unique;
	}

}
