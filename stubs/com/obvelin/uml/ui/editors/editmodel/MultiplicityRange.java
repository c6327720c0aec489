// Stand-in for the core modelling program (not rebuilt): one (lower upper) range of a multiplicity.
package com.obvelin.uml.ui.editors.editmodel;

public class MultiplicityRange {
	private final int lower;
	private final int upper;

	public MultiplicityRange(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}

	public int getLower() {
		return lower;
	}

	public int getUpper() {
		return upper;
	}
}
