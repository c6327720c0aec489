// Stand-in for the core modelling program (not rebuilt): the qualifier of an association end, written "key:KeyType ValueType".
package com.obvelin.uml.common.java.annotations;

import java.util.Objects;

public class Qualifier {
	private String keyName;
	private String keyType;
	private String valueType;

	public Qualifier(String key, String valueType) {
		int colon = key.indexOf(':');
		this.keyName = colon < 0 ? key : key.substring(0, colon);
		this.keyType = colon < 0 ? null : key.substring(colon + 1);
		this.valueType = valueType;
	}

	public Qualifier(String keyName, String keyType, String valueType) {
		this.keyName = keyName;
		this.keyType = keyType;
		this.valueType = valueType;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Qualifier))
			return false;
		Qualifier q = (Qualifier) obj;
		return Objects.equals(keyName, q.keyName) && Objects.equals(keyType, q.keyType) && Objects.equals(valueType, q.valueType);
	}

	@Override
	public int hashCode() {
		return Objects.hash(keyName, keyType, valueType);
	}
}
