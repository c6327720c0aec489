// Stand-in for the core modelling program (not rebuilt): a profile entry of the project description.
package com.obvelin.uml.project.properties;

public class ProfileDescription extends PropertyDescription {

	ProfileDescription() {
		super(PropertiesPackage.PROFILE_DESCRIPTION);
	}

	public String getName() { return string("name"); }
	public void setName(String value) { set("name", value); }
	public String getOrigin() { return string("origin"); }
	public void setOrigin(String value) { set("origin", value); }
	public String getPlatform() { return string("platform"); }
	public void setIconPath(String value) { set("iconPath", value); }
	public void setUserDefined(boolean value) { set("userDefined", Boolean.valueOf(value)); }
}
