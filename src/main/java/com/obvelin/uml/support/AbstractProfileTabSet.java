package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ObvelinProfile;

/**
 * A profile fragment that only contributes tabs to the element dialogs: it has no actions and loads
 * and saves the data its tabs edit.
 */
public abstract class AbstractProfileTabSet extends AbstractProfileElement {

	public AbstractProfileTabSet(ObvelinProfile profile, int diagramType, int elementType, String stereotype) {
		super(profile, diagramType, elementType, stereotype);
	}

	public abstract void load();

	public abstract void save();

	@Override
	public void buildActions() {
	}

	@Override
	public void buildNewActions() {
	}
}
