package com.obvelin.uml.support;

import java.util.List;

/**
 * One cycle an analysis found: its name and its dependency items ("source->target"), sorted.
 */
public class Pair {

	private final String name;

	private final List<String> items;

	private final int elementCount;

	public Pair(String name, List<String> items, int elementCount) {
		this.name = name;
		this.items = items;
		this.elementCount = elementCount;
	}

	public String getName() {
		return name;
	}

	public List<String> getItems() {
		return items;
	}

	public int getElementCount() {
		return elementCount;
	}
}
