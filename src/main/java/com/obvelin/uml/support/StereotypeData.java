/*
 * Holds a stereotype id and its property map as an IStereotypeAnnotation. equals compares the id
 * and the property map with any IStereotypeAnnotation, and hashCode is built from the same two
 * values. clone gives the copy its own map so later edits stay separate.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IStereotypeAnnotation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A simple implementation of stereotype annotation
 * 
 */
public class StereotypeData implements IStereotypeAnnotation, Cloneable {

	private String id;
	private HashMap properties = new HashMap();

	/**
	 * Constructor
	 * 
	 * @param id
	 *            the stereotype id
	 */
	public StereotypeData(String id) {
		this.id = id;
	}

	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (!(object instanceof IStereotypeAnnotation))
			return false;
		IStereotypeAnnotation annotation = (IStereotypeAnnotation) object;
		// Compares with any IStereotypeAnnotation implementation, through its getId and
		// getProperty.
		if (id.equals(annotation.getId()) && properties.equals(annotation.getProperty())) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		// A null id contributes 0. For example, id "a" (hash 97) with an empty map (hash 0) gives
		// 97 * 31 + 0 = 3007.
		return (id == null ? 0 : id.hashCode()) * 31 + properties.hashCode();
	}

	public Object clone() {
		StereotypeData result = null;
		try {
			result = (StereotypeData) super.clone();
			// super.clone alone would share the map. The copy gets its own HashMap, but the keys
			// and values themselves are still shared.
			result.properties = (HashMap) properties.clone();
		} catch (CloneNotSupportedException cne) {
			cne.printStackTrace();
		}
		return result;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the live map, so changes made through it also change equals and hashCode.
	 */
	public Map getProperty() {
		return this.properties;
	}

	public void setProperty(Map map) {
		// Entries are copied into the existing map after it is cleared, so passing this object's
		// own map leaves it empty.
		this.properties.clear();
		this.properties.putAll(map);
	}

	public Set propertyKeySet() {
		return this.properties.keySet();
	}

	public Collection propertyValues() {
		return this.properties.values();
	}

	public boolean propertyContainsKey(String key) {
		return this.properties.containsKey(key);
	}

	public boolean propertyContainsValue(String value) {
		return this.properties.containsValue(value);
	}

	public String getProperty(String key) {
		return (String) this.properties.get(key);
	}

	public String putProperty(String key, String value) {
		return (String) this.properties.put(key, value);
	}

	public String removeProperty(String key) {
		return (String) this.properties.remove(key);
	}

	public void clearProperty() {
		this.properties.clear();
	}

}
