// Stand-in for the core modelling program (not rebuilt): what a profile or library model says about itself.
package com.obvelin.uml.project.properties;

import org.eclipse.emf.ecore.EClass;

public abstract class PropertyDescription extends DescriptionObject {

	PropertyDescription(EClass eClass) {
		super(eClass);
	}

	public String getId() { return string("id"); }
	public void setId(String value) { set("id", value); }
	public String getLabel() { return string("label"); }
	public void setLabel(String value) { set("label", value); }
	public String getDescription() { return string("description"); }
	public void setDescription(String value) { set("description", value); }
	public String getVersion() { return string("version"); }
	public void setVersion(String value) { set("version", value); }
	public String getUri() { return string("uri"); }
	public void setUri(String value) { set("uri", value); }
	public boolean isExported() { return flag("exported"); }
	public void setExported(boolean value) { set("exported", Boolean.valueOf(value)); }

	public LibraryKind getKind() {
		return LibraryKind.fromName(string("kind"));
	}

	public void setKind(LibraryKind kind) {
		set("kind", kind == null ? null : kind.getName());
	}
}
