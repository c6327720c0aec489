/*
 * An immutable record of a property name with its getter and setter. Either accessor may be null,
 * because PropertyNameResolver.findPropertyPair passes null when it finds none.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.core.IMethod;

/**
 * The getter and setter of one property.
 */
public class PropertyPair {
	private final IMethod getter;
	private final IMethod setter;
	private final String propertyName;

	public PropertyPair(IMethod getter, IMethod setter, String propertyName) {
		this.getter = getter;
		this.setter = setter;
		this.propertyName = propertyName;
	}

	public IMethod getGetter() {
		return getter;
	}

	public IMethod getSetter() {
		return setter;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
