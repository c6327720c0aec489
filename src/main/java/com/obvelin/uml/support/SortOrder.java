package com.obvelin.uml.support;

import java.util.Comparator;

/**
 * An order to sort names in.
 */
public abstract class SortOrder {
	public abstract Comparator getComparator();
}
