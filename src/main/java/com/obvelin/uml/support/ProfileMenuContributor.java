/*
 * Adds profile actions to a context menu for the current project. Each profile of the configured
 * scope receives the edit model. Its new-actions go into a shared profiles submenu, and its other
 * actions go into a submenu of their own.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.IPopupMenuConstants;
import com.obvelin.uml.std.external.profile.ObvelinProfile;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public class ProfileMenuContributor extends ActionContributor {
	/**
	 * Passed to each profile to choose which actions it offers.
	 */
	private int selectionType;

	/**
	 * Selects which kind of profiles the registry returns.
	 */
	private int scope;

	public ProfileMenuContributor(int selectionType, int scope) {
		this.selectionType = selectionType;
		this.scope = scope;
	}

	@Override
	public void fillMenu(IMenuManager menuManager) {
		ObvelinProfile[] profiles = ProfileRegistry.getProfilesOfKind(
				getProject(), scope);
		boolean isNewMenu = false;
		IMenuManager profilesMenu = menuManager
				.findMenuUsingPath(IPopupMenuConstants.PROFILES_MENU_ID);
		// If an existing profiles menu is found it is reused, so it is not inserted a second time
		// below.
		if (profilesMenu == null) {
			isNewMenu = true;
			profilesMenu = new MenuManager(Messages.getMessage(167),
					IPopupMenuConstants.PROFILES_MENU_ID);
		}
		for (int i = 0; i < profiles.length; i++) {
			ObvelinProfile profile = profiles[i];
			// Must come before getNewActions and getActions so each profile builds its actions
			// against the current model.
			profile.setModel(getEditModel());
			String menuName = profile.getName();
			MenuManager profileMenu = new MenuManager(menuName);
			IContributionItem[] newActions = profile
					.getNewActions(selectionType);
			IContributionItem[] actions = profile.getActions(selectionType);

			// Items are added only when the edit model is a SchemaEditModel that allows editing.
			// The cast fails for other model types.
			if (((SchemaEditModel) getEditModel()).isEditable()) {
				for (int j = 0; j < newActions.length; j++) {
					profilesMenu.add(newActions[j]);
				}

				for (int m = 0; m < actions.length; m++) {
					profileMenu.add(actions[m]);
				}
			}

			// The check uses the length of the profile's action array, so the submenu is inserted
			// whenever the profile offers actions.
			if (actions.length != 0) {
				menuManager.insertAfter("group-profiles", profileMenu);
			}
		}

		// A newly created menu is inserted only if some profile added items to it, which avoids an
		// empty submenu.
		if (isNewMenu && profilesMenu.getItems().length != 0) {
			menuManager.insertAfter("group.new",
					(IContributionItem) profilesMenu);
		}
	}
}
