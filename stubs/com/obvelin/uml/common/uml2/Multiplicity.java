// Stand-in for the core modelling program (not rebuilt): a multiplicity with array dimension (upper -1 is *).
package com.obvelin.uml.common.uml2;

public class Multiplicity implements Cloneable {
	private int lower;
	private int upper = 1;
	private int dimension;

	public Multiplicity() {
	}

	public Multiplicity(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}

	public int getLower() {
		return lower;
	}

	public void setLower(int lower) {
		this.lower = lower;
	}

	public int getUpper() {
		return upper;
	}

	public void setUpper(int upper) {
		this.upper = upper;
	}

	public int getDimension() {
		return dimension;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	public boolean isNary() {
		return upper == -1 || upper > 1 || dimension > 0;
	}

	public String getCardinality() {
		String up = upper == -1 ? "*" : String.valueOf(upper);
		return lower == upper ? up : lower + ".." + up;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Multiplicity))
			return false;
		Multiplicity m = (Multiplicity) obj;
		return lower == m.lower && upper == m.upper && dimension == m.dimension;
	}

	@Override
	public int hashCode() {
		return (lower * 31 + upper) * 31 + dimension;
	}

	@Override
	public String toString() {
		return getCardinality();
	}
}
