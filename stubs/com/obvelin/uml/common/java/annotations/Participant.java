// Stand-in for the core modelling program (not rebuilt): an inverse end, written "property:ClassName".
package com.obvelin.uml.common.java.annotations;

public class Participant {
	private String className;
	private String propertyName;

	public Participant(String text) {
		int colon = text.indexOf(':');
		if (colon < 0) {
			className = text;
		} else {
			propertyName = text.substring(0, colon);
			className = text.substring(colon + 1);
		}
	}

	public Participant(String className, String propertyName) {
		this.className = className;
		this.propertyName = propertyName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPropertyName() {
		return propertyName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Participant))
			return false;
		Participant p = (Participant) obj;
		return java.util.Objects.equals(className, p.className) && java.util.Objects.equals(propertyName, p.propertyName);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(className, propertyName);
	}
}
