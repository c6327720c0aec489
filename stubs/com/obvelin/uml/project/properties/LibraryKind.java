// Stand-in for the core modelling program (not rebuilt): where a profile or library of a project comes from.
package com.obvelin.uml.project.properties;

public enum LibraryKind {
	DEFAULT, USER, PROFILE, PLUGIN;

	public String getName() {
		return name();
	}

	public static LibraryKind fromName(String name) {
		for (LibraryKind kind : values())
			if (kind.name().equals(name))
				return kind;
		return null;
	}
}
