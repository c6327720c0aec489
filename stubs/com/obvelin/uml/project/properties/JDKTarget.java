// Stand-in for the core modelling program (not rebuilt): the JDK level a project's model is mapped for.
package com.obvelin.uml.project.properties;

public enum JDKTarget {
	CLEAN_TARGET, DEFAULT_TARGET, JDK15
}
