/*
 * Holds a configuration item's name, description and attribute list, with value equality and a
 * copy. equals compares all three fields while hashCode uses only the name, so equal objects
 * always share a hash. clone gives the copy its own list of cloned AttributeDefinition entries, so
 * editing the copy's attributes leaves the original alone.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the named configuration items (doclets, tasks, tag definitions, servers): a name, a
 * description and a list of {@link AttributeDefinition}s.
 */
public class NamedElementData implements Cloneable {

	private String name;

	private String description;

	private List attributes = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the live list, so callers' changes go straight into this object.
	 */
	public List getAttributes() {
		return attributes;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NamedElementData)) {
			return false;
		}
		NamedElementData other = (NamedElementData) obj;
		return valuesEqual(name, other.name) && valuesEqual(description, other.description)
				&& valuesEqual(attributes, other.attributes);
	}

	@Override
	public int hashCode() {
		// Hashing on the name alone puts items that differ only in description or attributes in
		// the same bucket, which still agrees with equals.
		return name == null ? 0 : name.hashCode();
	}

	protected boolean valuesEqual(Object obj1, Object obj2) {
		return obj1 == null ? obj2 == null : obj1.equals(obj2);
	}

	@Override
	public Object clone() {
		try {
			NamedElementData copy = (NamedElementData) super.clone();
			copy.attributes = new ArrayList(attributes.size());
			for (int i = 0; i < attributes.size(); i++) {
				// Every entry must be an AttributeDefinition, or this cast fails.
				copy.attributes.add(((AttributeDefinition) attributes.get(i)).clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new Error(e.getMessage());
		}
	}
}
