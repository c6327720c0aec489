/*
 * Project property page that builds a tab folder of profile tabs, chosen by whether the project
 * has the Java nature, and relays the page's apply, defaults and dispose events to every tab.
 * createContents fills the tabs array through initTabs before createProfilesTab draws the tabs,
 * and the other handlers read that array. Some tabs are created from the profileProperties
 * extension point by class name and may be absent. After every tab has applied its values,
 * performApply saves the project description.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ProfilePropertyTab;
import com.obvelin.uml.support.ProjectDescriptionManager;
import com.obvelin.uml.support.StandardProfileTab;

import java.util.ArrayList;
import java.util.List;

import com.obvelin.uml.project.properties.LibraryKind;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

public class UMLProfilePropertyPage extends PropertyPage implements
		IWorkbenchPropertyPage {
	/**
	 * Class attribute values that loadTab matches against extension contributions; a tab whose
	 * class is not contributed is left out of the folder.
	 */
	private static final String ARCHITECT_TAB = "com.obvelin.uml.architect.external.ArchitectProfileTab";
	private static final String LIBRARY_TAB = "com.obvelin.uml.architect.external.LibraryTab";
	private static final String CLASS_ATTRIBUTE = "class";

	private ProfileTab[] tabs;

	public Control createContents(Composite parent) {
		Messages.initialize();
		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		initTabs();
		createProfilesTab(tabFolder);
		return tabFolder;
	}

	private void initTabs() {
		// Starts true, so a project whose nature cannot be read gets the Java tab set.
		boolean isJava = true;
		try {
			isJava = getProject().hasNature(JavaCore.NATURE_ID);
		} catch (CoreException e) {
			// the project is then treated as a Java project
		}
		List tabList = new ArrayList();
		if (isJava) {
			StandardProfileTab stdTab = new StandardProfileTab();
			tabList.add(stdTab);
			// When the architect tab is contributed, it follows the standard tab and the standard
			// tab is relabelled.
			AdvancedProfileTab submodelForProfileTab = (AdvancedProfileTab) loadTab(ARCHITECT_TAB);
			if (submodelForProfileTab != null) {
				tabList.add(submodelForProfileTab);
				stdTab.setLabel("Studio profiles");
			}
			// The property tab comes last in this branch and receives both other tabs; the
			// architect tab may be null here.
			ProfilePropertyTab propertyTab = new ProfilePropertyTab(stdTab,
					submodelForProfileTab);
			tabList.add(propertyTab);
		} else {
			ProfileTab libraryTab = loadTab(LIBRARY_TAB);
			if (libraryTab != null) {
				tabList.add(libraryTab);
			}
			AdvancedProfileTab submodelForProfileTab = (AdvancedProfileTab) loadTab(ARCHITECT_TAB);
			if (submodelForProfileTab != null) {
				submodelForProfileTab.setLabel("Profiles");
				tabList.add(submodelForProfileTab);
			}
			// A non-Java project has no standard tab, so the property tab gets null in its place.
			ProfilePropertyTab propertyTab = new ProfilePropertyTab(null,
					submodelForProfileTab);
			tabList.add(propertyTab);
		}
		tabs = new ProfileTab[tabList.size()];
		tabList.toArray(tabs);
	}

	private ProfileTab loadTab(String name) {
		// Scans the profileProperties contributions of the com.obvelin.uml.std namespace. It
		// instantiates the first one whose class attribute equals name and whose object is a
		// ProfileTab. A CoreException ends the scan, and the method returns null.
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("com.obvelin.uml.std", "profileProperties");
		try {
			for (int i = 0; i < elements.length; i++) {
				IConfigurationElement element = elements[i];
				if (name.equals(element.getAttribute(CLASS_ATTRIBUTE))) {
					Object obj = element
							.createExecutableExtension(CLASS_ATTRIBUTE);
					if (obj instanceof ProfileTab) {
						return (ProfileTab) obj;
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void createProfilesTab(TabFolder tabFolder) {
		for (int i = 0; i < tabs.length; i++) {
			ProfileTab tab = tabs[i];
			tab.createTab(getShell(), getProject(), tabFolder);
			// Each tab is filled with default values right after its controls are created.
			tab.performDefaults();
		}
	}

	public IProject getProject() {
		IAdaptable adaptable = getElement();
		if (adaptable != null) {
			IResource resource = adaptable
					.getAdapter(IResource.class);
			if (resource instanceof IProject) {
				return ((IProject) resource).getProject();
			}
		}
		return null;
	}

	public boolean performOk() {
		// OK first applies every tab and saves the description, then lets the base page finish.
		performApply();
		return super.performOk();
	}
	
	public void dispose() {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].dispose();
		}
		super.dispose();
	}

	/**
	 * This method is called when the properties are applied.
	 */
	public void performApply() {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].performApply();
		}
		// Save failures are only printed, so the page goes on as if the save had worked.
		try {
			ProjectDescriptionManager.saveDescription(getProject(),
					UMLPlugin.progressMonitor);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public boolean performCancel() {
		return super.performCancel();
	}

	public void performDefaults() {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].performDefaults();
		}
	}

	/**
	 * Contract for one page tab: createTab builds its controls in the shared folder, and the page
	 * relays performApply, performDefaults and dispose to it.
	 */
	public interface ProfileTab {
		void createTab(Shell shell, IProject project, TabFolder tabFolder);

		void performApply();

		void performDefaults();
	
		void dispose();
	}

	/**
	 * Tab that can also add and remove profiles by name and take a new label; loaded architect
	 * tabs are cast to this type.
	 */
	public interface AdvancedProfileTab extends ProfileTab {
		void addProfile(String profile, LibraryKind kind);
	
		void removeProfile(String profile);
	
		void setLabel(String label);
	}
}
