/*
 * Gives access to a primary ModelContainer and a secondary XDocletBuildFileWriter.
 */
package com.obvelin.uml.support;

public abstract interface ModelSource {
	public abstract ModelContainer getPrimaryModel();

	public abstract XDocletBuildFileWriter getSecondaryModel();
}
