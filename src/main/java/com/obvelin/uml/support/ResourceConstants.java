package com.obvelin.uml.support;

/**
 * File extensions of the files the plug-in reads in a project.
 */
public class ResourceConstants {

	/** Extensions of the class diagram files, whose root is a diagram edit model. */
	public static final String[] DIAGRAM_EXTENSION = { "ucd" };

	/** Extensions of the files checked for read-only diagrams. */
	public static final String[] FILE_FILTER = DIAGRAM_EXTENSION;

	/** Extensions of the plug-in's model and diagram files in a project. */
	public static final String[] FILTER = { "ucd", "uml" };
}
