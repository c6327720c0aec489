/*
 * Column properties of the enum literal table: the constant's name, then its arguments.
 */
package com.obvelin.uml.support;

public class LiteralTableColumns {
	public static final String[] defaultColNames = { "name", "arg1", "arg2", "arg3", "arg4", "arg5" };
}
