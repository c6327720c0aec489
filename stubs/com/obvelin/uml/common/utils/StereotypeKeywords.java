// Stand-in for the core modelling program (not rebuilt): the standard UML keywords offered as stereotypes per element kind.
package com.obvelin.uml.common.utils;

public class StereotypeKeywords {

	public static final String[] NODE_STEREOTYPES = { "device", "executionEnvironment" };

	public static final String[] COMPONENT_STEREOTYPES = { "subsystem", "process", "service", "specification",
			"realization", "implement" };

	public static final String[] INTERFACE_STEREOTYPES = { "type", "utility" };
}
