package com.obvelin.uml.support;

/**
 * A property of a stereotype with the value given to it.
 */
public class PropertyValueType {

	private final String name;

	private final String defaultValue;

	private String value;

	public PropertyValueType(String name, String defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
