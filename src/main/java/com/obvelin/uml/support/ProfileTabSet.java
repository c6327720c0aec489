/*
 * Profile tab set for class-diagram elements that holds a single Javadoc tab, set up according to
 * the element kind. Load and save do nothing. The tab receives the profile's primary model in
 * init, after the base initialization.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ExtensionTabItem;
import com.obvelin.uml.std.external.profile.ObvelinProfile;
import com.obvelin.uml.std.external.profile.Types;

import org.eclipse.core.resources.IProject;

public class ProfileTabSet extends AbstractProfileTabSet {
	private JavaDocTabItem tabItem;
	private ExtensionTabItem[] tabItems;
	
	public ProfileTabSet(ObvelinProfile profile,int kind) {
		super(profile,Types.CLASS_DIAGRAM, kind, "");//$NON-NLS-1$
		// Only the class, interface, operation and property kinds are accepted; any other kind
		// throws IllegalArgumentException.
		switch(kind){
		case Types.CLASS_DIAGRAM_CLASS:
		case Types.CLASS_DIAGRAM_INTERFACE:
			tabItem = new JavaDocTabItem(null,10);
			break;
		case Types.CLASS_DIAGRAM_OPERATION:
			tabItem = new JavaDocTabItem(null,12);	
			break;			
		case Types.CLASS_DIAGRAM_PROPERTY:
			tabItem = new JavaDocTabItem(null,20);	
			break;
		default:
			throw new IllegalArgumentException();				
		}
		tabItems = new ExtensionTabItem[]{tabItem};
	}

	@Override
	public void load() {
	}

	@Override
	public void save() {
	}

	public ExtensionTabItem[] getExtensionTabItems() {
		return tabItems;
	}

	public IProject getProject() {
		return project;
	}

	@Override
	public void init(IProject project) {
		super.init(project);
		// The profile must be a ModelSource here, or the cast fails.
		tabItem.setEditModel(((ModelSource) getProfile()).getPrimaryModel());
	}

}
