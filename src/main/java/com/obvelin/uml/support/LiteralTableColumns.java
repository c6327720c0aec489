/*
 * Column properties of the enum literal table: the constant's name, then its arguments; the same
 * columns as the table the enumeration tab builds.
 */
package com.obvelin.uml.support;

public class LiteralTableColumns {
	public static final String[] defaultColNames = PropertyTableSupport.columnNames;
}
