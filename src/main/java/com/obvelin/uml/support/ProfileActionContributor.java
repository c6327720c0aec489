/*
 * Fills a context menu with the actions that profiles contribute for the element being edited. For
 * each general file profile, fragments are fetched for every kind the element reports, filtered by
 * the action mode and diagram type given at construction. Creation items go into a shared New
 * submenu and other actions into a per-profile submenu. The profile and each fragment receive the
 * current edit model before they are queried.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.IPopupMenuConstants;
import com.obvelin.uml.std.external.profile.ProfileFragment;
import com.obvelin.uml.std.external.profile.ObvelinProfile;
import com.obvelin.uml.std.external.profile.Types;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.uml2.uml.Element;

/**
 * Contributes new actions for model elements.
 * 
 */
public class ProfileActionContributor extends ActionContributor

implements Types {

	private int diagramType;
	private int actionMode;

	public ProfileActionContributor(int actionMode, int diagramType,
			int modelType) {
		this.actionMode = actionMode;
		this.diagramType = diagramType;
	}

	@Override
	public void fillMenu(IMenuManager manager) {
		// True only when the New submenu was built here, so it still has to be inserted into the
		// menu at the end.
		boolean isAddManager = false;
		ObvelinProfile[] profiles = ProfileRegistry.getGeneralFileProfiles(getContext());
		IMenuManager newFragmentManager = manager
				.findMenuUsingPath(IPopupMenuConstants.NEW_MENU);
		if (newFragmentManager == null) {
			isAddManager = true;
			newFragmentManager = new MenuManager(Messages.getString(167),
					IPopupMenuConstants.NEW_MENU);
		}

		for (int m = 0; m < profiles.length; m++) {
			final ObvelinProfile profile = profiles[m];
			profile.setModel(getEditModel());
			final IMenuManager profileManager = new MenuManager(profile
					.getName());
			// Tracks fragments already handled for this profile, so a fragment returned under
			// several kinds contributes its items once.
			Set allFragments = new HashSet();
			String[] kinds = getProfileKinds();
			for (int n = 0; n < kinds.length; n++) {
				final ProfileFragment[] fragments = profile.getFragments(
						kinds[n], actionMode, diagramType);

				for (int i = 0; i < fragments.length; i++) {
					ProfileFragment fragment = fragments[i];
					if (fragment == null || allFragments.contains(fragment))
						continue;
					allFragments.add(fragment);
					// A read-only model contributes nothing, but the fragment is already recorded
					// above and is not revisited.
					if (!((SchemaEditModel) getEditModel()).isEditable()) {
						continue;
					}
					fragment.setModel(getEditModel());
					IContributionItem[] newActions = fragment
							.getNewActions();
					for (int k = 0; k < newActions.length; k++) {
						newFragmentManager.add(newActions[k]);
					}
					IContributionItem[] actions = fragment.getActions();
					for (int k = 0; k < actions.length; k++) {
						profileManager.add(actions[k]);
					}
					// The profile submenu is inserted with the first fragment that has actions;
					// the contains check keeps later fragments from inserting it again.
					if (actions.length != 0
							&& !Arrays.asList(manager.getItems()).contains(profileManager)) {
						manager.insertAfter("group-profiles", profileManager);
					}
				}
			}
		}
		if (isAddManager && newFragmentManager.getItems().length != 0) {
			manager.insertAfter("group.new", newFragmentManager);
		}
	}

	public String[] getProfileKinds() {
		return NameFormatter.getKinds(getContext(),
				(Element) ((SchemaEditModel) getEditModel()).getElement());
	}
}
