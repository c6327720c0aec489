/*
 * Named node holding three lists of ExtensionParameter entries (namespaces, classes and members)
 * that are searched by name in that order. The *_KEY constants are plain string keys. The lists
 * are public and returned as is, so callers edit them in place.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NamedNodeTree {

	public static final String LEVEL_KEY = "level";
	public static final String NAMESPACE_KEY = "namespace";
	public static final String CLASS_KEY = "class";
	public static final String METHOD_KEY = "method";
	public static final String FIELD_KEY = "field";
	public static final String TAG_KEY = "tag";
	public static final String NAME_KEY = "name";

	private String name;

	public List namespaces = new ArrayList(10);

	public List classes = new ArrayList(10);

	public List members = new ArrayList(10);

	public List getNamespaces() {
		return namespaces;
	}

	public List getMembers() {
		return members;
	}

	public List getClasses() {
		return classes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		// Gives null when no name has been set.
		return name;
	}

	/**
	 * Linear scan that returns the first entry with an equal name. A null name throws
	 * NullPointerException, and every entry must be an ExtensionParameter or the cast fails.
	 */
	private ExtensionParameter findInList(List list, String name) {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			ExtensionParameter parameter = (ExtensionParameter) iterator.next();
			if (name.equals(parameter.getName())) {
				return parameter;
			}
		}
		return null;
	}

	/**
	 * A name found in several lists resolves to the namespace first, then the class, then the
	 * member; the result is null if no list has it.
	 */
	public ExtensionParameter findItem(String name) {
		ExtensionParameter parameter = findInList(namespaces, name);
		if (parameter != null) {
			return parameter;
		}
		parameter = findInList(classes, name);
		if (parameter != null) {
			return parameter;
		}
		return findInList(members, name);
	}
}
