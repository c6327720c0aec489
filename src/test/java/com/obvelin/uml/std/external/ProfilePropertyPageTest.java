/*
 * Exercises the project's UML Profiles property page and the two profile pickers with real
 * workbench dialogs opened without blocking. profileModel writes a defined, one-stereotype profile
 * into the project for the tests to attach or pick. openPage reaches the page's first tab through
 * reflection, and press, tree and item find and drive widgets inside the opened shells. Changes
 * made on the page reach the .umlproject file only after the dialog's OK, and umlproject reads
 * that file back.
 */
package com.obvelin.uml.std.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.project.properties.LibraryKind;
import com.obvelin.uml.project.properties.ProfileDescription;
import com.obvelin.uml.support.AbstractProfile;
import com.obvelin.uml.support.ProfileFileInput;
import com.obvelin.uml.support.ProfileFileSelectionDialog;
import com.obvelin.uml.support.ProfileSelectionDialog;
import com.obvelin.uml.support.ProjectDescriptionManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;

/** The project's "UML Profiles" property page and the profile pickers. */
public class ProfilePropertyPageTest {
	static final String PAGE = "com.obvelin.uml.std.profilePropertyPage";

	/** A defined profile model saved as Audit.profile.uml in the project; answers its URI. */
	static String profileModel(IProject project) throws Exception {
		URI uri = URI.createPlatformResourceURI(project.getName() + "/Audit.profile.uml", true);
		Resource resource = new ResourceSetImpl().createResource(uri);
		Profile profile = UMLFactory.eINSTANCE.createProfile();
		profile.setName("Audit");
		// The stereotype is created non-abstract, and define() runs before the save so the stored
		// profile is a defined one.
		profile.createOwnedStereotype("Audited", false);
		resource.getContents().add(profile);
		profile.define();
		resource.save(null);
		// Refreshes the whole project so the workspace tree holds the saved file for the pages and
		// pickers that browse it.
		project.refreshLocal(IProject.DEPTH_INFINITE, null);
		return uri.toString();
	}

	/** Opens the project's property dialog on the page registered in plugin.xml; answers its standard tab. */
	static AbstractProfileTab openPage(IProject project, PreferenceDialog[] dialog) throws Exception {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The dialog is handed back through the one-element array so the caller can press its
		// buttons or close it. Opening without blocking lets the test go on while the dialog is
		// shown.
		dialog[0] = PreferencesUtil.createPropertyDialogOn(shell, project, PAGE, null, null);
		dialog[0].setBlockOnOpen(false);
		dialog[0].open();
		// The page keeps its tabs in a private array field, read here by reflection; the tab
		// returned is that array's first element.
		Field tabs = UMLProfilePropertyPage.class.getDeclaredField("tabs");
		tabs.setAccessible(true);
		return (AbstractProfileTab) ((Object[]) tabs.get(dialog[0].getSelectedPage()))[0];
	}

	static void press(Control control, Object id) {
		// Walks every child and fires Selection on each button whose data equals id, without
		// stopping at the first. An int constant passed as id is boxed to the Integer the button
		// holds.
		if (control instanceof Button && id.equals(control.getData()))
			((Button) control).notifyListeners(SWT.Selection, new Event());
		else if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				press(child, id);
	}

	static Tree tree(Control control) {
		// Answers the control itself if it is a tree; otherwise the first tree found depth-first
		// among its children, or null.
		Tree tree = null;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				tree = tree != null ? tree : tree(child);
		return control instanceof Tree ? (Tree) control : tree;
	}

	static TreeItem item(TreeItem[] items, Object data) {
		// Matches items by their data; get() throws NoSuchElementException when no item holds it,
		// which fails the test.
		return Arrays.stream(items).filter(i -> data.equals(i.getData())).findFirst().get();
	}

	static String umlproject(IProject project) throws Exception {
		return new String(project.getFile(".umlproject").getContents().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void addAndRemoveAreRefusedWithoutLicence() throws Exception {
		// The profile is attached to the project description before the page opens, so the page
		// lists it and Remove has something to act on.
		IProject project = TestProjects.create("profilePageRefused").getProject();
		String uri = profileModel(project);
		ProfileDescription attached = ProjectDescriptionManager.createProfileDescription(URI.createURI(uri), uri,
				LibraryKind.USER, ProjectDescriptionManager.getProfileList(project), false);
		ProjectDescriptionManager.addProfileDescription(project, attached);
		TestWorkbench.ui(() -> {
			PreferenceDialog[] dialog = new PreferenceDialog[1];
			AbstractProfileTab tab = openPage(project, dialog);
			List<Object> opened = new ArrayList<>();
			Display display = tab.addButton.getDisplay();
			List<Shell> before = Arrays.asList(display.getShells());
			// Add and Remove must open no window here. If either one ran a modal loop, this 300 ms
			// timer would record and close any shell that was not open before. The timer is
			// cancelled with -1 before opened is checked empty.
			Runnable closeNew = () -> {
				for (Shell shell : display.getShells())
					if (!before.contains(shell) && opened.add(shell))
						shell.close();
			};
			display.timerExec(300, closeNew);
			List<Object> shown = new ArrayList<>(tab.profiles);
			assertTrue(shown.contains(attached));
			tab.addButton.notifyListeners(SWT.Selection, new Event());
			tab.profilesTree.setSelection(new StructuredSelection(attached));
			assertTrue(tab.removeButton.isEnabled());
			tab.removeButton.notifyListeners(SWT.Selection, new Event());
			// The profile list is compared with the copy taken before either press, so neither
			// button may have changed it.
			assertEquals(shown, tab.profiles);
			display.timerExec(-1, closeNew);
			assertEquals(new ArrayList<>(), opened);
			dialog[0].close();
		});
	}

	@Test
	public void attachesAndDetachesAProfileModelSavedInTheProjectDescription() throws Exception {
		IProject project = TestProjects.create("profilePageAttach").getProject();
		String uri = profileModel(project);
		TestWorkbench.ui(() -> {
			PreferenceDialog[] dialog = new PreferenceDialog[1];
			AbstractProfileTab tab = openPage(project, dialog);
			int shown = tab.profilesTree.getTree().getItemCount();
			tab.addProfile(uri, LibraryKind.USER); // what the Add button does past its licence check
			assertEquals(shown + 1, tab.profilesTree.getTree().getItemCount());
			// OK saves the page, writing the attached profile into .umlproject.
			press(dialog[0].getShell(), IDialogConstants.OK_ID);
		});
		assertTrue(umlproject(project).contains("Audit.profile.uml"), umlproject(project));
		// Clearing the cache makes getProfileList read the description from the file again rather
		// than answer what it held in memory.
		ProjectDescriptionManager.descriptionCache.clear();
		assertTrue(ProjectDescriptionManager.getProfileList(project).stream()
				.anyMatch(d -> uri.equals(((ProfileDescription) d).getUri())));

		TestWorkbench.ui(() -> {
			PreferenceDialog[] dialog = new PreferenceDialog[1];
			// The profile is removed by its file name, and OK then saves again.
			openPage(project, dialog).removeProfile("Audit.profile.uml");
			press(dialog[0].getShell(), IDialogConstants.OK_ID);
		});
		assertFalse(umlproject(project).contains("Audit.profile.uml"), umlproject(project));
	}

	@Test
	public void theFilePickerAnswersTheChosenProfileModel() throws Exception {
		IProject project = TestProjects.create("profilePicker").getProject();
		String uri = profileModel(project);
		TestWorkbench.ui(() -> {
			ProfileFileSelectionDialog dialog = new ProfileFileSelectionDialog(null);
			dialog.setInput(ProfileFileInput.INSTANCE);
			dialog.setBlockOnOpen(false);
			dialog.open();
			Tree tree = tree(dialog.getShell());
			Event expand = new Event();
			expand.item = item(tree.getItems(), project);
			// The project item's children are filled on Expand, so the file item exists only after
			// this event.
			tree.notifyListeners(SWT.Expand, expand);
			Event select = new Event();
			select.item = item(((TreeItem) expand.item).getItems(), project.getFile("Audit.profile.uml"));
			// setSelection alone sends no Selection event, so the event is fired by hand for the
			// dialog to take up the choice.
			tree.setSelection((TreeItem) select.item);
			tree.notifyListeners(SWT.Selection, select);
			press(dialog.getShell(), IDialogConstants.OK_ID);
			assertEquals(Window.OK, dialog.getReturnCode());
			// The dialog answers the file's URI string, the same text profileModel returned.
			assertEquals(uri, dialog.getFirstResult());
		});
	}

	static AbstractProfile profile(String name) {
		// Both populate methods are left empty; the picker only needs the name property.
		AbstractProfile profile = new AbstractProfile() {
			public void populateActions() {
			}

			public void populateNewActions() {
			}
		};
		profile.getProperties().put("name", name);
		return profile;
	}

	@Test
	public void theProfilePickerAnswersTheCheckedProfiles() throws Exception {
		AbstractProfile beta = profile("Beta"), alpha = profile("Alpha");
		TestWorkbench.ensureRunning();
		TestWorkbench.ui(() -> {
			// The profiles are given as Beta then Alpha, and the dialog lists them by name, so
			// items[1] is Beta.
			ProfileSelectionDialog dialog = new ProfileSelectionDialog(new AbstractProfile[] { beta, alpha });
			dialog.setBlockOnOpen(false);
			dialog.open();
			TreeItem[] items = tree(dialog.getShell()).getItems();
			assertEquals(Arrays.asList("Alpha", "Beta"), Arrays.asList(items[0].getText(), items[1].getText()));
			assertTrue(items[0].getGrayed()); // no project analyser
			items[1].setChecked(true);
			press(dialog.getShell(), IDialogConstants.OK_ID);
			assertEquals(Window.OK, dialog.getReturnCode());
			// Only the checked profile is answered, even though Alpha is listed first.
			assertEquals(Arrays.asList(beta), Arrays.asList(dialog.getResult()));
		});
	}
}
