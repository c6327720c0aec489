// Stand-in for the core modelling program (not rebuilt): an ordered list that ignores the adding of an element it already holds.
package com.obvelin.uml.common.utils;

import java.util.ArrayList;

public class UniqueList extends ArrayList {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(Object element) {
		return !contains(element) && super.add(element);
	}
}
