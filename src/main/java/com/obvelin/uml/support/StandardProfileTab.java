/*
 * A profile tab that shows profiles whose origin is "studio" or absent, and adds new ones with the
 * "studio" origin. performApply compares the selected profiles with oldProfileMap: new ones are
 * applied to the project, and dropped ones are removed.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.project.properties.LibraryKind;
import com.obvelin.uml.project.properties.ProfileDescription;
import com.obvelin.uml.std.external.AbstractProfileTab;

import java.util.Iterator;

public class StandardProfileTab extends AbstractProfileTab {

	public StandardProfileTab() {
		setLabel("UML profiles");
	}

	@Override
	public boolean select(ProfileDescription profile) {
		String type = profile.getOrigin();
		// A profile with no origin is accepted, and so is one from "studio".
		if (type != null && !"studio".equals(type)) {
			return false;
		}
		return true;
	}

	public void addProfile(final String profileName, final LibraryKind kind) {
		doAddProfile(profileName, kind, "studio");
	}

	/**
	 * Applies the added profiles to the project and removes the profiles that
	 * are no longer selected.
	 */
	public void performApply() {
		if (!changed)
			return;
		for (Iterator it = profiles.iterator(); it.hasNext();) {
			ProfileDescription description = (ProfileDescription) it.next();
			String key = description.getId();
			// A profile that is not in the old map is new and gets added. A kept one is removed
			// from the map, so after this loop the map holds only the profiles that were
			// deselected. For example, old {A,B} and selected {B,C} add C, keep B and remove A.
			if (!oldProfileMap.containsKey(key)) {
				ProjectModelUtils.addProfile(project, description);
				ProjectDescriptionManager.addProfileDescription(project, description);
			} else {
				oldProfileMap.remove(key);
			}
		}
		for (Iterator it = oldProfileMap.values().iterator(); it.hasNext();) {
			ProfileDescription description = (ProfileDescription) it.next();
			ProjectModelUtils.removeProfile(project, description);
			ProjectDescriptionManager.removeProfileDescription(project, description);
		}
		// Resetting the flag makes a second apply without new changes do nothing, since
		// oldProfileMap has already been used up.
		changed = false;
	}
	
}
