package com.obvelin.uml.support;

/**
 * The edited enumeration literal with its slot values.
 */
public interface PropertyEditable extends ModelAnnotated {
}
