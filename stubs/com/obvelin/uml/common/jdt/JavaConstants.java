// Stand-in for the core modelling program (not rebuilt): Java keyword lists the type and visibility fields offer.
package com.obvelin.uml.common.jdt;

public class JavaConstants {

	public static final String OBJECT_CLASSNAME = "java.lang.Object";

	public static final String[] PRIMITIVES = { "boolean", "byte", "char", "double", "float", "int", "long", "short", "String" };

	public static final String[] RETURN_TYPE_PRIMITIVES = { "void", "boolean", "byte", "char", "double", "float", "int", "long",
			"short", "String" };

	/** Visibility keywords in the order of the radio groups; package visibility has no keyword. */
	public static final String[] VISIBILITY_VALUES = { "public", "protected", "", "private" };

	public static final String[] VISIBILITY_NAMES = { "public", "protected", "package", "private" };

	/** The initial value of a variable of the given type. */
	public static String getDefaultExpression(org.eclipse.jdt.core.dom.ITypeBinding type) {
		if (type == null || !type.isPrimitive()) {
			return "null";
		}
		String name = type.getName();
		return "boolean".equals(name) ? "false" : "char".equals(name) ? "'\\0'" : "0";
	}
}
