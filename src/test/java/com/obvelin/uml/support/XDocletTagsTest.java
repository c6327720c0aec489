/*
 * Drives the XDoclet tag tab of the class, field and method dialogs through SWT events. Each test
 * makes a class with xdocletClass, which saves the project's profile list with the XDoclet profile
 * and a copy of its properties. The test then opens the dialog on the UI thread and adds a tag and
 * one attribute value through the tree's context menu with addTag. It saves the dialog and matches
 * the Javadoc that ends up in the compilation unit against a regular expression. The last test
 * checks that the value dialog refuses an empty value and that nothing is written.
 */
package com.obvelin.uml.support;

import static com.obvelin.uml.support.DeploymentDialogsTest.all;
import static com.obvelin.uml.support.DeploymentDialogsTest.pressOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.EUML2StdEdition;
import com.obvelin.uml.std.external.profile.ObvelinProfile;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The XDoclet tag tab of the class, field and method dialogs, on a project with the XDoclet profile enabled. */
class XDocletTagsTest {

	@BeforeAll
	static void workbench() throws Exception {
		// Uses the same workbench set-up as DeploymentDialogsTest before any test runs.
		DeploymentDialogsTest.workbench();
	}

	static ClassifierEditModel xdocletClass(String project, String name) throws Exception {
		ClassifierEditModel model = MemberDialogsTest.classModel(project, name);
		IProject p = model.getProject();
		// The registered profiles are read for the project before the XDoclet profile is looked up
		// by its id.
		ProfileRegistry.readRegisteredProfiles(p);
		ObvelinProfile xdoclet = ProfileRegistry.getProfileById("com.obvelin.uml.std.xdoclet", p);
		Properties properties = new Properties();
		// The profile is saved with a copy of its current properties, as the only profile in the
		// list.
		xdoclet.getProperties().copyTo(properties);
		ProfileRegistry.saveProfiles(p, Arrays.asList(xdoclet), Collections.singletonMap(xdoclet, properties));
		return model;
	}

	/** Shows the menu and its submenus along the labels and runs the last item. */
	static void choose(Menu menu, String... labels) {
		for (String label : labels) {
			// Show listeners run before the items are read, so a menu that fills itself when shown
			// has its items.
			menu.notifyListeners(SWT.Show, new Event());
			MenuItem item = Arrays.stream(menu.getItems()).filter(i -> label.equals(i.getText())).findFirst().get();
			// Only an item with no submenu is selected; an item with a submenu moves the walk one
			// level down for the next label.
			if (item.getMenu() == null)
				item.notifyListeners(SWT.Selection, new Event());
			menu = item.getMenu();
		}
	}

	/** Types the value into the value dialog the editor opens next and presses its OK. */
	static void answer(String value) {
		// Registers a handler for the next NameInputDialog, so it must be called before the menu
		// choice that opens that dialog.
		MemberDialogsTest.whenOpen(NameInputDialog.class, s -> {
			editable(s).setText(value);
			MemberDialogsTest.press(s, MemberDialogsTest.OK);
			return true;
		});
	}

	static Text editable(Shell shell) {
		// The first editable Text in the shell is taken as the value field; read-only texts are
		// skipped.
		return all(shell, Text.class, new ArrayList<Text>()).stream().filter(Text::getEditable).findFirst().get();
	}

	/** Adds the tag through the XDoclet tab's menu, then an attribute with its value. */
	static void addTag(AbstractStereotypeDialog dialog, String tag, String attribute, String value) {
		Tree tree = DeploymentDialogsTest.first(dialog, Tree.class);
		// Adds the tag from the ejb group under the menu item with message 192.
		choose(tree.getMenu(), ResourceMessages.getMessageById(192), "ejb", tag);
		// Selects the tree's last item, the tag just added, so the attribute goes onto it.
		tree.setSelection(tree.getItem(tree.getItemCount() - 1));
		answer(value);
		// Choosing the attribute opens the value dialog that answer is already waiting for.
		choose(tree.getMenu(), ResourceMessages.getMessageById(189), attribute);
	}

	static void save(AbstractStereotypeDialog dialog) {
		pressOk(dialog);
		// The dialog must have closed, leaving no shell; if it has not, its error message becomes
		// the failure message.
		assertEquals(null, dialog.getShell(), dialog.getErrorMessage());
		assertEquals(Window.OK, dialog.getReturnCode());
	}

	@Test
	void aClassTagGoesIntoTheClassJavadoc() throws Exception {
		ClassifierEditModel model = xdocletClass("xdocletClass", "CustomerBean");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createClassifierPage(null, model), model);
			addTag(dialog, "ejb.bean", "name", "Customer");
			save(dialog);
			return null;
		});
		String source = ((IType) model.getJavaElement()).getCompilationUnit().getSource();
		// Expects the tag alone in a Javadoc comment directly above the class declaration.
		assertTrue(source.matches("(?s).*/\\*\\*\\s*\\* @ejb.bean name=\"Customer\"\\s*\\*/\\s*public class CustomerBean.*"), source);
	}

	@Test
	void aFieldTagGoesIntoTheFieldJavadoc() throws Exception {
		ClassifierEditModel model = xdocletClass("xdocletField", "OrderBean");
		IType type = (IType) model.getJavaElement();
		type.createField("/**\n * The total.\n */\nprivate int total;", null, true, null);
		// The type is bound again after the field was added, before the dialog is opened on that
		// field.
		ProjectModelUtils.managerFor(model.getProject()).bindClassifier(type, true);
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(new EUML2StdEdition().getLibraryService()
					.createFieldAnnotationPage(null, model, type.getField("total")), model);
			addTag(dialog, "ejb.persistence", "column-name", "TOTAL");
			save(dialog);
			return null;
		});
		String source = type.getCompilationUnit().getSource();
		// The tag follows the field's existing Javadoc text inside the same comment, ahead of the
		// declaration.
		assertTrue(source.matches("(?s).*The total\\.\\s*\\* @ejb.persistence column-name=\"TOTAL\".*int total;.*"), source);
	}

	@Test
	void aMethodTagGoesIntoTheMethodJavadoc() throws Exception {
		ClassifierEditModel model = xdocletClass("xdocletMethod", "CartBean");
		IType type = (IType) model.getJavaElement();
		IMethod count = type.createMethod("/** Counts the items. */\npublic int count() {\n\t\treturn 0;\n\t}", null, true, null);
		ProjectModelUtils.managerFor(model.getProject()).bindClassifier(type, true);
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createMethodPage(null, model, count, false), model);
			addTag(dialog, "ejb.interface-method", "view-type", "local");
			save(dialog);
			return null;
		});
		String source = type.getCompilationUnit().getSource();
		assertTrue(source.matches("(?s).*Counts the items\\.\\s*\\* @ejb.interface-method view-type=\"local\"\\s*\\*/\\s*public int count\\(\\).*"), source);
	}

	@Test
	void anEmptyValueIsRefused() throws Exception {
		ClassifierEditModel model = xdocletClass("xdocletEmpty", "StoreBean");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createClassifierPage(null, model), model);
			Tree tree = DeploymentDialogsTest.first(dialog, Tree.class);
			choose(tree.getMenu(), ResourceMessages.getMessageById(192), "ejb", "ejb.bean");
			// The class had no tags, so item 0 is the ejb.bean tag just added.
			tree.setSelection(tree.getItem(0));
			String[] refusal = new String[1];
			MemberDialogsTest.whenOpen(NameInputDialog.class, s -> {
				editable(s).setText("x");
				// Typing text and then clearing it makes the dialog validate an empty value.
				editable(s).setText("");
				Button ok = all(s, Button.class, new ArrayList<Button>()).stream()
						.filter(b -> MemberDialogsTest.OK.equals(b.getData())).findFirst().get();
				// Records the error message and whether OK is enabled, then cancels the dialog.
				refusal[0] = ((NameInputDialog) s.getData()).getErrorMessage() + "|" + ok.isEnabled();
				MemberDialogsTest.press(s, IDialogConstants.CANCEL_ID);
				return true;
			});
			choose(tree.getMenu(), ResourceMessages.getMessageById(189), "name");
			// For an empty value the dialog must show message 183 and disable OK.
			assertEquals(ResourceMessages.getMessageById(183) + "|false", refusal[0]);
			// After the cancel, the tag has no attribute under it.
			assertEquals(0, tree.getItem(0).getItemCount());
			assertTrue(dialog.close());
			return null;
		});
		// The dialog was closed without OK, so no tag reaches the source.
		assertFalse(((IType) model.getJavaElement()).getCompilationUnit().getSource().contains("@ejb"));
	}
}
