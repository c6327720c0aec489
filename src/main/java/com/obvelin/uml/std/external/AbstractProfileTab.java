/*
 * Builds one tab of a profile property page: a tree of profile descriptions with Add and Remove
 * buttons, backed by an editable list. createTab must run before performDefaults or any handler,
 * because those use profilesTree and removeButton, which it creates. performDefaults fills the
 * list from the project's profiles that the subclass's select accepts. Adding and removing both
 * pass a license check, change the shared profiles list in place, refresh the tree and set
 * changed. Only USER-kind entries can be removed from the selection.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.license.LicenseManager;
import com.obvelin.uml.support.AbstractContentProvider;
import com.obvelin.uml.support.LicenseFeatures;
import com.obvelin.uml.support.ProfileFileInput;
import com.obvelin.uml.support.ProfileFileSelectionDialog;
import com.obvelin.uml.support.ProfileLabelProvider;
import com.obvelin.uml.support.ProjectDescriptionManager;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.project.properties.LibraryKind;
import com.obvelin.uml.project.properties.ProfileDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class AbstractProfileTab implements UMLProfilePropertyPage.AdvancedProfileTab {
	public static final String[] libraryExtensions = new String[] { "*.profile.uml" };

	public TreeViewer profilesTree;
	/**
	 * Input of profilesTree; the tree shows this same list, so every change here is followed by
	 * profilesTree.refresh().
	 */
	public ArrayList profiles = new ArrayList();
	/**
	 * Profile id to description, filled by performDefaults with each project profile this tab
	 * accepts.
	 */
	public HashMap oldProfileMap = new HashMap();

	public Button addButton;
	public Button removeButton;

	/**
	 * Set to true by every successful add or remove; nothing in this class resets it.
	 */
	public boolean changed = false;

	public IProject project;
	private TabItem tabItem;
	private String label;

	/**
	 * Works before or after createTab: the label is kept for createTab, and the tab text changes
	 * at once only if the tab exists and the label is not null.
	 */
	public void setLabel(String label) {
		if (tabItem != null && label != null) {
			tabItem.setText(label);
		}
		this.label = label;
	}

	/**
	 * Lays out a two-column grid with the tree filling the left cell and a column of full-width
	 * buttons on the right.
	 */
	public void createTab(Shell shell, IProject project, TabFolder tabFolder) {
		this.shell = shell;
		this.project = project;

		tabItem = new TabItem(tabFolder, SWT.NONE);
		// setLabel should have been called first, since SWT's Item.setText rejects a null string.
		tabItem.setText(label);

		tabItem.setImage(JavaUI.getSharedImages().getImage("org.eclipse.jdt.ui.library_obj.gif"));
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		tabItem.setControl(composite);

		profilesTree = new TreeViewer(composite);
		profilesTree.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		profilesTree.setContentProvider(AbstractContentProvider.INSTANCE);
		profilesTree.setLabelProvider(ProfileLabelProvider.INSTANCE);
		// Each selection change recomputes whether Remove is enabled.
		profilesTree.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				profileSelectionHandle();
			}
		});

		Composite comp = new Composite(composite, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		comp.setLayout(new GridLayout());
		addButton = new Button(comp, SWT.NONE);
		addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addButton.setText(ResourceMessages.getMessageById(558));
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addProfileHandle();
			}
		});
		removeButton = new Button(comp, SWT.NONE);
		removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		removeButton.setText(ResourceMessages.getMessageById(559));
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeProfileHandle();
			}
		});
	}
	
	/**
	 * Drops references and empties both collections; the widgets belong to the tab folder and are
	 * not disposed here.
	 */
	public void dispose() {
		shell = null;
		tabItem = null;
		oldProfileMap.clear();
		profiles.clear();
		project = null;
	}

	/**
	 * Discards the current list and rebuilds it from the project, so unsaved adds and removes are
	 * lost; Remove starts disabled until a selection with a USER entry.
	 */
	public void performDefaults() {
		profiles.clear();
		for (Iterator iter = ProjectDescriptionManager.getProfileList(project).iterator(); iter
				.hasNext();) {
			ProfileDescription description = (ProfileDescription) iter.next();
			if (select(description)) {
				oldProfileMap.put(description.getId(), description);
				profiles.add(description);
			}
		}
		profilesTree.setInput(profiles);
		removeButton.setEnabled(false);
	}
	

	/**
	 * Filter that decides which of the project's profiles this tab lists.
	 */
	public abstract boolean select(ProfileDescription description);

	/**
	 * Enables Remove when at least one selected entry is USER-kind; for example, one library entry
	 * plus one USER entry enables it. A selection that is not structured leaves the button as it
	 * was.
	 */
	public void profileSelectionHandle() {
		ISelection selection = profilesTree.getSelection();
		if (selection instanceof IStructuredSelection) {
			// enabled as soon as one user profile is selected
			boolean enable = false;
			for (Iterator iter = ((IStructuredSelection) selection).iterator(); iter.hasNext();) {
				ProfileDescription description = (ProfileDescription) iter.next();
				if (description.getKind() == LibraryKind.USER) {
					enable = true;
					break;
				}
			}
			removeButton.setEnabled(enable);
		}
	}

	/**
	 * Stored by createTab and cleared by dispose; the add dialog opens on UMLPlugin.getShell()
	 * instead.
	 */
	private Shell shell;

	/**
	 * Returns quietly when the license check fails; cancelling the dialog adds nothing, otherwise
	 * the first chosen path goes to addProfile as USER kind.
	 */
	public void addProfileHandle() {
		if (!LicenseManager.isFeatureEnable(LicenseFeatures.FEATURE_SET, 25, true)) {
			return;
		}
		ProfileFileSelectionDialog dialog = new ProfileFileSelectionDialog(UMLPlugin.getShell());
		dialog.setInput(ProfileFileInput.INSTANCE);
		if (dialog.open() == Window.OK) {
			addProfile((String) dialog.getFirstResult(), LibraryKind.USER);
		}
	}

	/**
	 * Builds the description against the current list with checkType true; a null result adds
	 * nothing and leaves changed unchanged. name is stored as the origin.
	 */
	public void doAddProfile(String uriPath, LibraryKind kind, String name) {
		ProfileDescription description = createProfileDescription(uriPath, kind, profiles, true);
		if (description != null) {
			description.setOrigin(name);
			profiles.add(description);
			profilesTree.refresh();
			changed = true;
		}
	}

	/**
	 * Same license gate as adding; non-USER entries in the selection stay in the list. It iterates
	 * the selection, not profiles, so removing entries does not disturb the loop.
	 */
	public void removeProfileHandle() {
		if (!LicenseManager.isFeatureEnable(LicenseFeatures.FEATURE_SET, 25, true)) {
			return;
		}
		ISelection selection = profilesTree.getSelection();
		if (selection instanceof IStructuredSelection) {
			for (Iterator iter = ((IStructuredSelection) selection).iterator(); iter.hasNext();) {
				ProfileDescription description = (ProfileDescription) iter.next();
				if (description.getKind() == LibraryKind.USER) {
					doRemoveProfile(description);
				}
			}
		}
	}

	/**
	 * Removes the first entry of any kind whose URI ends with shortUri, e.g. "x/y.profile.uml"
	 * matches "y.profile.uml".
	 */
	public void removeProfile(String shortUri) {
		for (Iterator iter = profiles.iterator(); iter.hasNext();) {
			ProfileDescription description = (ProfileDescription) iter.next();
			if (description.getUri().endsWith(shortUri)) {
				doRemoveProfile(description);
				// Required: doRemoveProfile changes profiles, and advancing this iterator
				// afterwards would throw ConcurrentModificationException.
				break;
			}
		}
	}

	/**
	 * A null description is ignored and changed stays as it was.
	 */
	private void doRemoveProfile(ProfileDescription description) {
		if (description != null) {
			profiles.remove(description);
			profilesTree.refresh();
			changed = true;
		}
	}

	/**
	 * Parses path into an EMF URI and passes both the URI and the raw path on, together with the
	 * list and checkType.
	 */
	private static ProfileDescription createProfileDescription(String path, LibraryKind kind,
			List list, boolean checkType) {
		URI uri = URI.createURI(path);
		return ProjectDescriptionManager.createProfileDescription(uri, path, kind, list, checkType);
	}

}
