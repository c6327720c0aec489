package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.List;

/**
 * A stereotype offered or applied in a dialog, by name, with its property values.
 */
public class StereotypeEntry {

	private final String name;

	private final List propertyValues = new ArrayList();

	public StereotypeEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The {@link PropertyValueType}s of the stereotype. */
	public List getPropertyValues() {
		return propertyValues;
	}

	public boolean equals(Object o) {
		return o instanceof StereotypeEntry && name.equals(((StereotypeEntry) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
