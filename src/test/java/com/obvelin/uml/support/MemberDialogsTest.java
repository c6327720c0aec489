package com.obvelin.uml.support;

import static com.obvelin.uml.support.DeploymentDialogsTest.all;
import static com.obvelin.uml.support.DeploymentDialogsTest.pressOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.std.EUML2StdEdition;
import com.obvelin.uml.ui.editors.editmodel.ClassDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.VisibilityKind;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The attribute dialog, opened through the edition's page factory on a class of a workspace project. */
class MemberDialogsTest {

	@BeforeAll
	static void workbench() throws Exception {
		DeploymentDialogsTest.workbench();
	}

	static ClassifierEditModel classModel(String project, String name) throws Exception {
		IJavaProject jp = TestProjects.create(project);
		TestProjects.addClass(jp, "shop", name, "package shop;\npublic class " + name + " {\n}\n");
		IType type = TestProjects.build(jp).findType("shop." + name);
		ClassifierEditModel model = new ClassifierEditModel();
		model.setElement(ProjectModelUtils.managerFor(jp.getProject()).bindClassifier(type, true));
		model.setJavaElement(type);
		model.setProject(jp.getProject());
		model.setParent(new ClassDiagramEditModel());
		return model;
	}

	static List<Text> texts(AbstractStereotypeDialog dialog) {
		List<Text> editable = new ArrayList<Text>();
		for (Text t : all(dialog.getShell(), Text.class, new ArrayList<Text>()))
			if (t.getEditable())
				editable.add(t);
		return editable;
	}

	static void check(Button button, boolean on) {
		button.setSelection(on);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Makes the attribute and its accessors protected; answers the buttons of the expand bars. */
	static List<Button> protect(AbstractStereotypeDialog dialog) {
		List<Button> buttons = new ArrayList<Button>();
		for (ExpandBar bar : all(dialog.getShell(), ExpandBar.class, new ArrayList<ExpandBar>()))
			for (ExpandItem item : bar.getItems())
				all(item.getControl(), Button.class, buttons);
		for (Button b : buttons)
			if ((b.getStyle() & SWT.RADIO) != 0 && "protected".equals(b.getText()))
				for (Button other : all(b.getParent(), Button.class, new ArrayList<Button>()))
					check(other, other == b);
		return buttons;
	}

	@Test
	void newReadOnlyArrayAttributeGoesIntoTheUmlClassAndTheSourceWithItsGetter() throws Exception {
		ClassifierEditModel model = classModel("memberAttribute", "Customer");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createNewPropertyPage(null, model), model);
			texts(dialog).get(0).setText("age");
			List<Combo> combos = all(dialog.getShell(), Combo.class, new ArrayList<Combo>());
			combos.get(0).setText("int");
			combos.get(0).notifyListeners(SWT.FocusOut, new Event());
			combos.get(1).setText("1");
			List<Button> buttons = protect(dialog);
			int checked = 0;
			for (Button b : buttons)
				if (b.getText().equals(Messages.getString(493)) || b.getText().equals(Messages.getString(1296))) {
					check(b, true);
					checked++;
				}
			assertEquals(2, checked);
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode(), dialog.getErrorMessage());
			return null;
		});
		Property age = ((Class) model.getElement()).getOwnedAttribute("age", null);
		assertNotNull(age, ((Class) model.getElement()).getOwnedAttributes().toString());
		String source = ((IType) model.getJavaElement()).getCompilationUnit().getSource();
		assertTrue(source.matches("(?s).*protected int\\[\\] ages;.*protected int\\[\\] getAge\\(\\).*"), source);
		assertFalse(source.contains("setAge"), source);
		assertEquals(VisibilityKind.PROTECTED_LITERAL, age.getVisibility(), source);
		assertTrue(age.isReadOnly());
		assertEquals(-1, age.getUpper());
	}

	@Test
	void existingAttributeIsEditedInTheUmlClassAndTheSource() throws Exception {
		ClassifierEditModel model = classModel("memberEdit", "Item");
		IType type = (IType) model.getJavaElement();
		type.createField("/** The label. */\nprivate String label;", null, true, null);
		Class item = (Class) ProjectModelUtils.managerFor(type.getJavaProject().getProject()).bindClassifier(type, true);
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(new EUML2StdEdition().getLibraryService()
					.createFieldAnnotationPage(null, model, type.getField("label")), model);
			assertEquals("label", texts(dialog).get(0).getText());
			texts(dialog).get(0).setText("title");
			protect(dialog);
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode(), dialog.getErrorMessage());
			return null;
		});
		String source = type.getCompilationUnit().getSource();
		assertTrue(source.matches("(?s).*The label\\..*@uml.property name=\"title\"\\s*\\*/\\s*protected [.\\w]*String label;.*"), source);
		assertNotNull(item.getOwnedAttribute("title", null), item.getOwnedAttributes().toString());
		assertEquals(null, item.getOwnedAttribute("label", null));
		assertEquals(VisibilityKind.PROTECTED_LITERAL, item.getOwnedAttribute("title", null).getVisibility());
	}

	@Test
	void newMethodGoesIntoTheUmlClassAndTheSource() throws Exception {
		ClassifierEditModel model = classModel("memberMethod", "Basket");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createMethodPage(null, model, null, false), model);
			texts(dialog).get(0).setText("clear");
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode(), dialog.getErrorMessage());
			return null;
		});
		String source = ((IType) model.getJavaElement()).getCompilationUnit().getSource();
		assertTrue(source.matches("(?s).*public void clear\\(\\) \\{.*"), source);
		assertNotNull(((Class) model.getElement()).getOwnedOperation("clear", null, null));
	}

	@Test
	void newConstructorGoesIntoTheUmlClassAndTheSource() throws Exception {
		ClassifierEditModel model = classModel("memberConstructor", "Stock");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createNewMethodPage(null, model, null, false), model);
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode(), dialog.getErrorMessage());
			return null;
		});
		String source = ((IType) model.getJavaElement()).getCompilationUnit().getSource();
		assertTrue(source.matches("(?s).*public Stock\\(\\) \\{.*"), source);
		assertNotNull(((Class) model.getElement()).getOwnedOperation("Stock", null, null));
	}

	@Test
	void anInvalidAttributeNameIsRefused() throws Exception {
		ClassifierEditModel model = classModel("memberBadName", "Order");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createNewPropertyPage(null, model), model);
			all(dialog.getShell(), Combo.class, new ArrayList<Combo>()).get(0).setText("int");
			texts(dialog).get(0).setText("9lives");
			assertNotNull(dialog.getErrorMessage());
			pressOk(dialog);
			assertFalse(dialog.getShell().isDisposed());
			assertTrue(dialog.close());
			return null;
		});
		assertTrue(((Class) model.getElement()).getOwnedAttributes().isEmpty());
		assertFalse(((IType) model.getJavaElement()).getCompilationUnit().getSource().contains("9lives"));
	}
}
