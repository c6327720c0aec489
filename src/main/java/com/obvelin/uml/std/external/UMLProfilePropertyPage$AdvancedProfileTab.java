package com.obvelin.uml.std.external;

import com.obvelin.uml.project.properties.LibraryKind;

public interface UMLProfilePropertyPage$AdvancedProfileTab extends UMLProfilePropertyPage$ProfileTab {
	void addProfile(String profile, LibraryKind kind);
	
	void removeProfile(String profile);
	
	void setLabel(String label);
}
