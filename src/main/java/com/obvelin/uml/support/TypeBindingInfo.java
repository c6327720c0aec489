package com.obvelin.uml.support;

import org.eclipse.jdt.core.dom.ITypeBinding;

public class TypeBindingInfo {
	public String typeName;
	public ITypeBinding typeBinding;
	/**
	 * @return Returns the typeName.
	 */
	public String getTypeName() {
		return typeName;
	}
	/**
	 * @param typeName The typeName to set.
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	/**
	 * @return Returns the typeBinding.
	 */
	public ITypeBinding getTypeBinding() {
		return typeBinding;
	}
	/**
	 * @param typeBinding The typeBinding to set.
	 */
	public void setTypeBinding(ITypeBinding typeBinding) {
		this.typeBinding = typeBinding;
	}
}
