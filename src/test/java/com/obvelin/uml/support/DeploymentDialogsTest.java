/*
 * Supplies helpers that the other dialog tests share: starting the plug-in bundle and workbench,
 * collecting the controls of a widget tree, pressing a dialog's OK button, and opening a page
 * without blocking on an edit model. The tests create node, artifact and component elements, each
 * in its own fresh UML model, and open the factory's first, second and third panels on them. They
 * type into the first Text and Combo, press OK, and check the UML name and the values the edit
 * model records. A blank component name must raise an error, keep the dialog open and leave the
 * element unchanged.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.std.EUML2StdEdition;
import com.obvelin.uml.ui.editors.editmodel.ArtifactEditModel;
import com.obvelin.uml.ui.editors.editmodel.ComponentEditModel;
import com.obvelin.uml.ui.editors.editmodel.NodeEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.FrameworkUtil;

/** The node, artifact and component dialogs, opened through the edition's dialog factory. */
class DeploymentDialogsTest {

	@BeforeAll
	static void workbench() throws Exception {
		// The bundle of this test class is started before the workbench runs, so the plug-in's
		// code is active when dialogs are built.
		FrameworkUtil.getBundle(DeploymentDialogsTest.class).start();
		TestWorkbench.ensureRunning();
	}

	/** The controls of a type under the parent, in creation order. */
	static <T extends Control> List<T> all(Control parent, Class<T> type, List<T> found) {
		// The walk is depth-first and checks the parent before its children, so controls come out
		// in tree order. For example, a shell holding a composite with texts A and B yields [A,
		// B], and a parent of the wanted type is itself included.
		if (type.isInstance(parent))
			found.add(type.cast(parent));
		if (parent instanceof Composite)
			for (Control c : ((Composite) parent).getChildren())
				all(c, type, found);
		return found;
	}

	static <T extends Control> T first(AbstractStereotypeDialog dialog, Class<T> type) {
		// get(0) throws IndexOutOfBoundsException when the dialog has no control of that type.
		return all(dialog.getShell(), type, new ArrayList<T>()).get(0);
	}

	/**
	 * Every button whose data equals the boxed OK_ID receives a Selection event, as a click would
	 * send. Integer.valueOf is needed because getData returns an Object. If no button matches,
	 * nothing happens.
	 */
	static void pressOk(AbstractStereotypeDialog dialog) {
		for (Button b : all(dialog.getShell(), Button.class, new ArrayList<Button>()))
			if (Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()))
				b.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * The model is set before the page opens. With blocking off, open returns at once, so the test
	 * can drive the widgets on the same thread.
	 */
	static AbstractStereotypeDialog open(EditPage page, SchemaEditModel model) {
		page.setModel(model);
		AbstractStereotypeDialog dialog = (AbstractStereotypeDialog) page;
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * Each element is a packaged element of the given kind in a new Model root, so no two tests
	 * share UML state.
	 */
	private static <M extends SchemaEditModel> M model(M model, IProject project, String name, org.eclipse.emf.ecore.EClass kind) {
		Model root = UMLFactory.eINSTANCE.createModel();
		model.setElement(root.createPackagedElement(name, kind));
		model.setProject(project);
		return model;
	}

	@Test
	void nodeArtifactAndComponentDialogsRenameTheirUmlElements() throws Exception {
		IProject project = TestProjects.create("deployment").getProject();
		DialogFactory factory = new EUML2StdEdition().getPrimaryTypeProvider();
		TestWorkbench.ui(() -> {
			NodeEditModel node = model(new NodeEditModel(), project, "Web", UMLPackage.Literals.NODE);
			AbstractStereotypeDialog dialog = open(factory.createFirstPanel(null, project, false), node);
			first(dialog, Text.class).setText("Front");
			first(dialog, Combo.class).setText("Apache Tomcat");
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode());
			assertEquals("Front", ((NamedElement) node.getElement()).getName());
			assertEquals("Apache Tomcat", node.getServerType());
			// The server type is expected both from getServerType and under the property key
			// "j2ee.server.type".
			assertEquals("Apache Tomcat", node.getProperties().get("j2ee.server.type"));

			ArtifactEditModel artifact = model(new ArtifactEditModel(), project, "app.war", UMLPackage.Literals.ARTIFACT);
			dialog = open(factory.createSecondPanel(null, project, false), artifact);
			// The second panel is expected to show the artifact's existing name before it is
			// edited.
			assertEquals("app.war", first(dialog, Text.class).getText());
			first(dialog, Text.class).setText("shop.war");
			first(dialog, Combo.class).setText("file");
			pressOk(dialog);
			assertEquals("shop.war", ((NamedElement) artifact.getElement()).getName());
			assertEquals("file", artifact.getStereotype());

			ComponentEditModel component = model(new ComponentEditModel(), project, "Billing", UMLPackage.Literals.COMPONENT);
			dialog = open(factory.createThirdPanel(null, project, false), component);
			first(dialog, Text.class).setText("Invoicing");
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode());
			assertEquals("Invoicing", ((NamedElement) component.getElement()).getName());
			assertEquals("Invoicing", component.getProperties().get("profile.object.name"));
			return null;
		});
	}

	@Test
	void anEmptyComponentNameIsRefused() throws Exception {
		IProject project = TestProjects.create("deployment2").getProject();
		TestWorkbench.ui(() -> {
			ComponentEditModel component = model(new ComponentEditModel(), project, "Billing", UMLPackage.Literals.COMPONENT);
			AbstractStereotypeDialog dialog = open(
					new EUML2StdEdition().getPrimaryTypeProvider().createThirdPanel(null, project, false), component);
			// A single space must count as an empty name; the error message appears on the text
			// change, before OK is pressed.
			first(dialog, Text.class).setText(" ");
			assertNotNull(dialog.getErrorMessage());
			pressOk(dialog);
			// A shell that is still alive after OK shows the press was refused; close() then
			// disposes the dialog.
			assertFalse(dialog.getShell().isDisposed());
			assertEquals("Billing", ((NamedElement) component.getElement()).getName());
			assertTrue(dialog.close());
			return null;
		});
	}
}
