/*
 * Holds a shared default Descriptor that overrides nothing.
 */
package com.obvelin.uml.support;

public interface HandlerConstants {

	Descriptor DEFAULT = new Descriptor() {
	};
}
