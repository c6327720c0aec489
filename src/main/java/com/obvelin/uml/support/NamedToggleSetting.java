/*
 * `ModelNode` carrying a name and a boolean value, both passed unchanged to the superclass
 * constructor.
 */
package com.obvelin.uml.support;

public class NamedToggleSetting extends ModelNode {

	public NamedToggleSetting(String name, boolean value) {
		super(name, value);
	}

}
