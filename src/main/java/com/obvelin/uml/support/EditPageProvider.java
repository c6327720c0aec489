package com.obvelin.uml.support;

/**
 * Creates the property pages of the class diagram's elements.
 */
public interface EditPageProvider {
}
