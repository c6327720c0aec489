// Stand-in for the core modelling program (not rebuilt): creates the project description objects.
package com.obvelin.uml.project.properties;

public class PropertiesFactory {

	public static final PropertiesFactory eINSTANCE = new PropertiesFactory();

	public ProjectDescription createProjectDescription() {
		return (ProjectDescription) PropertiesPackage.eINSTANCE.getEFactoryInstance().create(PropertiesPackage.PROJECT_DESCRIPTION);
	}

	public ProfileDescription createProfileDescription() {
		return (ProfileDescription) PropertiesPackage.eINSTANCE.getEFactoryInstance().create(PropertiesPackage.PROFILE_DESCRIPTION);
	}

	public LibraryDescription createLibraryDescription() {
		return (LibraryDescription) PropertiesPackage.eINSTANCE.getEFactoryInstance().create(PropertiesPackage.LIBRARY_DESCRIPTION);
	}
}
