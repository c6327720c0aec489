// Stand-in for the core modelling program (not rebuilt): binding of a field, giving its initial value.
package com.obvelin.uml.common.java.annotations;

public interface IJavaMemberBinding extends IJavaBinding {
	String getDefaultValue();
}
