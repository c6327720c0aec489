package com.obvelin.uml.support;

/**
 * An itme with name and type.
 */
public class TypedNamedItem extends ModelNode {

	/**
	 * Indicates it is a class.
	 */
	public static final String TYPE_CLASS = "class";

	private String type;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            The name.
	 * @param type
	 *            The type.
	 */
	public TypedNamedItem(String name, String type, boolean usualMode) {
		super(name, usualMode);
		this.type = type;
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            the type to be set.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Cheks if two typed named items are equal.
	 * 
	 * @param obj
	 * @return true if the typed named items are equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TypedNamedItem)) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		TypedNamedItem typeItem = (TypedNamedItem) obj;
		return valuesEqual(type, typeItem.type);

	}

}
