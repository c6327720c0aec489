/*
 * Shows a given set of profiles in a checkable tree dialog and returns a list of profile objects
 * when OK is pressed. The constructor installs the label and content providers, makes the profile
 * array itself the tree input, and records which profiles have no project analyser.
 * createDialogArea then shows those profiles as grayed. okPressed walks the root node's tree
 * depth-first and stores each node's data as the dialog result.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.utils.ArrayConstants;
import com.obvelin.uml.std.external.profile.ObvelinProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ProfileSelectionDialog extends AbstractSelectionDialog {

	/**
	 * Orders profiles by name using String.compareTo, so the order is case-sensitive and a null
	 * name throws.
	 */
	public static final Comparator profileNameComparator = new Comparator() {

		public int compare(Object object1, Object object2) {
			ObvelinProfile profile1 = (ObvelinProfile) object1;
			ObvelinProfile profile2 = (ObvelinProfile) object2;
			return profile1.getName().compareTo(profile2.getName());
		}
	};

	private List profilesWithoutAnalyser;

	public ProfileSelectionDialog(ObvelinProfile[] profiles) {
		super(UMLPlugin.getShell(), null);
		setLabelProvider(new ProfileLabelProvider() {

			public Image getImage(Object element) {
				return ((ObvelinProfile) element).getImage();
			}

			public String getText(Object element) {
				return ((ObvelinProfile) element).getName();
			}

		});
		setContentProvider(new TreeContentProvider() {
			public Object[] getChildren(Object element) {
				// Only the input array has children; each profile is a leaf, so the tree is one
				// level deep.
				if (element instanceof ObvelinProfile[]) {
					ObvelinProfile[] childs = (ObvelinProfile[]) element;
					// Arrays.sort reorders the array it is given, which is the array passed to the
					// constructor, so the caller's array ends up sorted by name.
					Arrays.sort(childs, profileNameComparator);
					return childs;
				}
				return ArrayConstants.EMPTY_OBJECT_ARRAY;
			}

			public Object getParent(java.lang.Object element) {
				return null;
			}
		});
		// Built once during construction and read in createDialogArea, so the grayed set reflects
		// each profile's analyser state at the time the dialog was created.
		profilesWithoutAnalyser = new ArrayList();
		for (int i = 0; i < profiles.length; i++) {
			ObvelinProfile p = profiles[i];
			if (p.getProjectAnalyser() == null) {
				profilesWithoutAnalyser.add(p);
			}
		}
		setInput(profiles);

		setTitle(ResourceMessages.getMessageById(579));
		setMessage(ResourceMessages.getMessageById(580));
	}

	/**
	 * Creates the control of this dialog.
	 * 
	 * @param parent
	 *            the parent control
	 * @return the control of the allocated area
	 */
	public Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		CheckTreeViewer viewer = getTreeViewer();
		viewer.expandAll();
		for (int i = 0; i < profilesWithoutAnalyser.size(); i++) {
			viewer.setGrayed(profilesWithoutAnalyser.get(i), true);
		}
		return area;
	}

	public void okPressed() {
		super.okPressed();
		CheckTreeNode node = getRootNode();
		List selectedElements = new ArrayList();
		collectCheckedElements(node, selectedElements);
		this.setResult(selectedElements);
	}

	/**
	 * Adds each child's data before recursing into that child, which gives a pre-order list; the
	 * root node's own data is not included.
	 */
	private void collectCheckedElements(CheckTreeNode node, List selectedElements) {
		List children = node.getChildren();
		Iterator it = children.iterator();
		while (it.hasNext()) {
			CheckTreeNode childNode = (CheckTreeNode) it.next();
			selectedElements.add(childNode.getData());
			collectCheckedElements(childNode, selectedElements);
		}
	}

	public void onCheckStateChanged(CheckStateChangedEvent event) {
		super.onCheckStateChanged(event);
	}
}
