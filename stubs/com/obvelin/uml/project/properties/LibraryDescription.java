// Stand-in for the core modelling program (not rebuilt): a library entry of the project description.
package com.obvelin.uml.project.properties;

public class LibraryDescription extends PropertyDescription {

	LibraryDescription() {
		super(PropertiesPackage.LIBRARY_DESCRIPTION);
	}
}
