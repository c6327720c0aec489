package com.obvelin.uml.support;

/**
 * The array dimensions a type field offers.
 */
public interface ArrayDimensions {

	String[] VALUES = { "0", "1", "2", "3" };

	String[] DIMENSION_ITEMS = VALUES;
}
