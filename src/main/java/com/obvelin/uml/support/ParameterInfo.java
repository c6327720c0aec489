package com.obvelin.uml.support;

import org.eclipse.jdt.core.dom.ITypeBinding;

/**
 * A constructor parameter: the name of the field it is stored into (its own name when it is stored
 * nowhere) and its type.
 */
public class ParameterInfo {
	private String name;
	private final ITypeBinding typeBinding;

	public ParameterInfo(String name, ITypeBinding typeBinding) {
		this.name = name;
		this.typeBinding = typeBinding;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public ITypeBinding getTypeBinding() {
		return typeBinding;
	}
}
