// Stand-in for the core modelling program (not rebuilt): the root of a project's `.umlproject` file.
package com.obvelin.uml.project.properties;

import org.eclipse.emf.common.util.EList;

public class ProjectDescription extends DescriptionObject {

	ProjectDescription() {
		super(PropertiesPackage.PROJECT_DESCRIPTION);
	}

	public EList getProfiles() { return list("profiles"); }
	public EList getLibraries() { return list("libraries"); }
	public String getProjectName() { return string("projectName"); }
	public void setProjectName(String value) { set("projectName", value); }
	public String getPlatform() { return string("platform"); }
	public void setPlatform(String value) { set("platform", value); }
	public String getText() { return string("text"); }
	public void setText(String value) { set("text", value); }
	public String getUri() { return string("uri"); }
	public void setUri(String value) { set("uri", value); }
	public String getVersion() { return string("version"); }
	public void setVersion(String value) { set("version", value); }

	public void setJdkTarget(JDKTarget target) {
		set("jdkTarget", target == null ? null : target.name());
	}
}
