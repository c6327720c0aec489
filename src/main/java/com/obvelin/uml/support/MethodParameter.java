/*
 * Holds a parameter's name and type, which never change after construction, and compares
 * parameters by those two values.
 */
package com.obvelin.uml.support;

/**
 * A parameter of an edited method: name and type name.
 */
public class MethodParameter {

	private final String name;
	private final String type;

	public MethodParameter(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MethodParameter)) {
			return false;
		}
		MethodParameter p = (MethodParameter) o;
		// String.valueOf turns a null name or type into "null", so two nulls match without an
		// exception; hashCode maps values the same way, so equal parameters hash alike.
		return String.valueOf(name).equals(String.valueOf(p.name)) && String.valueOf(type).equals(String.valueOf(p.type));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode() * 31 + String.valueOf(type).hashCode();
	}
}
