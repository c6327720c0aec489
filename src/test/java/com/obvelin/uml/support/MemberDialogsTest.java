/*
 * Tests that drive the standard edition's attribute, method and constructor dialogs on a class of
 * a freshly built workspace project, then check both the written Java source and the bound UML
 * class. classModel creates the project and type and wires an edit model to them. save opens a
 * dialog inside TestWorkbench.ui, runs the test's step on its widgets, presses OK and requires the
 * dialog to close with OK. Nested modal dialogs block in their own event loop, so whenOpen must be
 * registered before the press that opens them; it then polls the display and drives the dialog
 * once it shows. all, every and press find widgets by type, id or label.
 */
package com.obvelin.uml.support;

import static com.obvelin.uml.support.DeploymentDialogsTest.all;
import static com.obvelin.uml.support.DeploymentDialogsTest.pressOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.std.EUML2StdEdition;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.ParameterEditDialog;
import com.obvelin.uml.ui.editors.editmodel.AttributeEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.EnumerationEditModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.VisibilityKind;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The attribute dialog, opened through the edition's page factory on a class of a workspace project. */
class MemberDialogsTest {

	/**
	 * Runs once before any test here and reuses the setup of DeploymentDialogsTest, so both
	 * classes depend on the same workbench state.
	 */
	@BeforeAll
	static void workbench() throws Exception {
		DeploymentDialogsTest.workbench();
	}

	/**
	 * Boxed so it can be passed to press as an Object and compared with equals against the Integer
	 * ids the dialog buttons carry in getData.
	 */
	static final Integer OK = IDialogConstants.OK_ID;

	/**
	 * TestProjects.create is called with the given name on each call, so every test passes its own
	 * project name.
	 */
	static ClassifierEditModel classModel(String project, String name) throws Exception {
		return classModel(TestProjects.create(project), name);
	}

	/**
	 * The default source is an empty public class of that name in package shop.
	 */
	static ClassifierEditModel classModel(IJavaProject jp, String name) throws Exception {
		return classModel(jp, name, "package shop;\npublic class " + name + " {\n}\n");
	}

	/** The edit model the core hands in for shop.NAME, a type of the project made from the source. */
	static ClassifierEditModel classModel(IJavaProject jp, String name, String source) throws Exception {
		// The source is added and the project built before findType, so the lookup sees the new
		// type; the UML classifier bound to that type becomes the model's element and the IType
		// its Java element.
		TestProjects.addClass(jp, "shop", name, source);
		IType type = TestProjects.build(jp).findType("shop." + name);
		ClassifierEditModel model = new ClassifierEditModel();
		model.setElement(ProjectModelUtils.managerFor(jp.getProject()).bindClassifier(type, true));
		model.setJavaElement(type);
		model.setProject(jp.getProject());
		model.setParent(new ClassDiagramEditModel());
		return model;
	}

	/**
	 * Only editable texts are kept, so index 0 is the first field a user can type into, which the
	 * tests use as the member's name.
	 */
	static List<Text> texts(AbstractStereotypeDialog dialog) {
		List<Text> editable = new ArrayList<Text>();
		for (Text t : all(dialog.getShell(), Text.class, new ArrayList<Text>()))
			if (t.getEditable())
				editable.add(t);
		return editable;
	}

	/** The text of the Javadoc tab, the dialog's last styled text. */
	static StyledText javadoc(AbstractStereotypeDialog dialog) {
		// Relies on all returning widgets in tree order; with no styled text, get(-1) throws
		// IndexOutOfBoundsException.
		List<StyledText> styled = all(dialog.getShell(), StyledText.class, new ArrayList<StyledText>());
		return styled.get(styled.size() - 1);
	}

	/**
	 * setSelection alone sends no event, so the Selection event is sent by hand to make the
	 * dialog's listeners react as if clicked.
	 */
	static void check(Button button, boolean on) {
		button.setSelection(on);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Makes the attribute and its accessors protected; answers the buttons of the expand bars. */
	static List<Button> protect(AbstractStereotypeDialog dialog) {
		// The expand items' controls are searched for buttons into one shared list, which is what
		// the method returns.
		List<Button> buttons = new ArrayList<Button>();
		for (ExpandBar bar : all(dialog.getShell(), ExpandBar.class, new ArrayList<ExpandBar>()))
			for (ExpandItem item : bar.getItems())
				all(item.getControl(), Button.class, buttons);
		// For each radio labelled "protected", every button under the same parent is checked or
		// unchecked with an event, so only that radio ends up selected in its group.
		for (Button b : buttons)
			if ((b.getStyle() & SWT.RADIO) != 0 && "protected".equals(b.getText()))
				for (Button other : all(b.getParent(), Button.class, new ArrayList<Button>()))
					check(other, other == b);
		return buttons;
	}

	/** Opens a dialog, runs the step on it and presses OK, which must close it. */
	static void save(Supplier<AbstractStereotypeDialog> opener, Consumer<AbstractStereotypeDialog> step) throws Exception {
		// The assertion message is the dialog's error message, so a dialog that refuses OK reports
		// why.
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = opener.get();
			step.accept(dialog);
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode(), dialog.getErrorMessage());
			return null;
		});
	}

	@Test
	void newReadOnlyArrayAttributeGoesIntoTheUmlClassAndTheSourceWithItsGetter() throws Exception {
		ClassifierEditModel model = classModel("memberAttribute", "Customer");
		save(() -> DeploymentDialogsTest.open(
				new EUML2StdEdition().getLibraryService().createNewPropertyPage(null, model), model), dialog -> {
			// The first editable text is taken as the attribute's name.
			texts(dialog).get(0).setText("age");
			List<Combo> combos = all(dialog.getShell(), Combo.class, new ArrayList<Combo>());
			// setText does not move focus, so the combo's FocusOut listeners are fired explicitly
			// after the type is typed.
			combos.get(0).setText("int");
			combos.get(0).notifyListeners(SWT.FocusOut, new Event());
			// The second combo takes "1"; the assertions below expect the UML upper bound to be
			// unlimited after saving.
			combos.get(1).setText("1");
			List<Button> buttons = protect(dialog);
			int checked = 0;
			// Buttons labelled with message 493 or message 1296 are checked; exactly two must
			// match, so a missing or duplicated label fails the test.
			for (Button b : buttons)
				if (b.getText().equals(Messages.getString(493)) || b.getText().equals(Messages.getString(1296))) {
					check(b, true);
					checked++;
				}
			assertEquals(2, checked);
		});
		// A null type makes getOwnedAttribute match by name only.
		Property age = ((Class) model.getElement()).getOwnedAttribute("age", null);
		assertNotNull(age, ((Class) model.getElement()).getOwnedAttributes().toString());
		String source = ((IType) model.getJavaElement()).getCompilationUnit().getSource();
		// With (?s) the .* spans newlines; the source must hold a protected int[] field named ages
		// followed by a protected getter getAge, and no setter.
		assertTrue(source.matches("(?s).*protected int\\[\\] ages;.*protected int\\[\\] getAge\\(\\).*"), source);
		assertFalse(source.contains("setAge"), source);
		assertEquals(VisibilityKind.PROTECTED_LITERAL, age.getVisibility(), source);
		assertTrue(age.isReadOnly());
		// UML2 reports an unlimited upper bound as -1.
		assertEquals(-1, age.getUpper());
		assertEquals("int", age.getType() == null ? null : age.getType().getName());
	}

	@Test
	void existingAttributeIsEditedInTheUmlClassAndTheSource() throws Exception {
		ClassifierEditModel model = classModel("memberEdit", "Item");
		IType type = (IType) model.getJavaElement();
		// The field is created with a Javadoc so the dialog can be checked to show its text; the
		// classifier is bound again afterwards so the UML class knows the field.
		type.createField("/** The label. */\nprivate String label;", null, true, null);
		Class item = (Class) ProjectModelUtils.managerFor(type.getJavaProject().getProject()).bindClassifier(type, true);
		save(() -> DeploymentDialogsTest.open(new EUML2StdEdition().getLibraryService()
				.createFieldAnnotationPage(null, model, type.getField("label")), model), dialog -> {
			assertEquals("label", texts(dialog).get(0).getText());
			assertEquals("The label.", javadoc(dialog).getText().trim());
			texts(dialog).get(0).setText("title");
			protect(dialog);
		});
		String source = type.getCompilationUnit().getSource();
		// The original Javadoc text must survive, followed by a @uml.property tag carrying the new
		// name right before the protected field.
		assertTrue(source.matches("(?s).*The label\\..*@uml.property name=\"title\"\\s*\\*/\\s*protected [.\\w]*String title;.*"), source);
		assertNotNull(item.getOwnedAttribute("title", null), item.getOwnedAttributes().toString());
		// The old property must be gone, so the rename replaced it rather than adding a second
		// one.
		assertEquals(null, item.getOwnedAttribute("label", null));
		assertEquals(VisibilityKind.PROTECTED_LITERAL, item.getOwnedAttribute("title", null).getVisibility());
	}

	@Test
	void newMethodGoesIntoTheUmlClassAndTheSource() throws Exception {
		ClassifierEditModel model = classModel("memberMethod", "Basket");
		save(() -> DeploymentDialogsTest.open(
				new EUML2StdEdition().getLibraryService().createMethodPage(null, model, null, false), model), dialog -> {
			texts(dialog).get(0).setText("clear");
			javadoc(dialog).setText("Empties the basket.");
		});
		String source = ((IType) model.getJavaElement()).getCompilationUnit().getSource();
		// The text typed into the Javadoc tab must appear as a Javadoc block directly above the
		// new public void clear().
		assertTrue(source.matches("(?s).*/\\*\\*\\s*\\* Empties the basket\\.\\s*\\*/\\s*public void clear\\(\\) \\{.*"), source);
		assertNotNull(((Class) model.getElement()).getOwnedOperation("clear", null, null));
	}

	/** Opens the constructor page on the constructor, or on a new one where it is null. */
	private static AbstractStereotypeDialog constructorPage(ClassifierEditModel model, IMethod constructor) {
		// The page is opened through DeploymentDialogsTest.open, shared with the deployment dialog
		// tests.
		return DeploymentDialogsTest.open(
				new EUML2StdEdition().getLibraryService().createNewMethodPage(null, model, constructor, false), model);
	}

	@Test
	void newConstructorGoesIntoTheUmlClassAndTheSource() throws Exception {
		ClassifierEditModel model = classModel("memberConstructor", "Stock");
		// An empty step accepts the page's defaults; for class Stock that yields a public
		// no-argument constructor.
		save(() -> constructorPage(model, null), dialog -> { });
		String source = ((IType) model.getJavaElement()).getCompilationUnit().getSource();
		assertTrue(source.matches("(?s).*public Stock\\(\\) \\{.*"), source);
		assertNotNull(((Class) model.getElement()).getOwnedOperation("Stock", null, null));
	}

	@Test
	void aParameterAddedToANewConstructorCanBeRemovedAgain() throws Exception {
		// The class already declares Crate(int), so adding an int parameter to the new constructor
		// makes it match that one.
		ClassifierEditModel model = classModel(TestProjects.create("memberConstructorParams"), "Crate",
				"package shop;\npublic class Crate {\n\tpublic Crate(int count) { }\n}\n");
		IType type = (IType) model.getJavaElement();
		save(() -> constructorPage(model, null), dialog -> {
			// Both handlers are registered before the press, because the parameter dialog it opens
			// blocks until closed.
			whenOpen(StatusDialog.class, s -> parameter(s, "count", "int"));
			whenOpen(MessageDialog.class, s -> {
				press(s, IDialogConstants.CANCEL_ID); // not bound to Crate(int)
				return true;
			});
			// Pressing the button labelled with message 132 opens the StatusDialog, which the
			// handler fills with count:int; the question about the matching constructor is then
			// answered with Cancel.
			press(dialog.getShell(), Messages.getString(132));
			Table table = every(dialog.getShell(), Table.class).get(0);
			table.setSelection(0);
			// The button labelled with message 135 removes the selected row, leaving the table
			// empty.
			press(dialog.getShell(), Messages.getString(135));
			assertEquals(0, table.getItemCount());
		});
		String source = type.getCompilationUnit().getSource();
		// Either order is accepted since the position of the inserted constructor within the class
		// body is not fixed.
		assertTrue(source.matches("(?s).*public Crate\\(\\) \\{.*public Crate\\(int count\\).*")
				|| source.matches("(?s).*public Crate\\(int count\\).*public Crate\\(\\) \\{.*"), source);
	}

	/** Opens the new-constructor page, answering the question about an existing constructor as given. */
	static AbstractStereotypeDialog newConstructor(ClassifierEditModel model, Integer answer) {
		// The handler is registered before the page is created, so the question is answered with
		// the given id whenever it appears; until a matching shell shows, whenOpen keeps polling.
		whenOpen(MessageDialog.class, s -> {
			press(s, answer);
			return true;
		});
		return constructorPage(model, null);
	}

	@Test
	void aNewConstructorLikeAnExistingOneIsBoundToItOrRefused() throws Exception {
		ClassifierEditModel model = classModel(TestProjects.create("memberSameConstructor"), "Shelf",
				"package shop;\npublic class Shelf {\n\tpublic Shelf() { }\n}\n");
		IType type = (IType) model.getJavaElement();
		String before = type.getCompilationUnit().getSource();
		TestWorkbench.ui(() -> {
			// Answering Cancel leaves the new constructor unbound, so OK must fail with an error
			// message and keep the shell open, and closing must leave the source as it was.
			AbstractStereotypeDialog refused = newConstructor(model, IDialogConstants.CANCEL_ID);
			pressOk(refused);
			assertNotNull(refused.getErrorMessage());
			assertFalse(refused.getShell().isDisposed());
			assertTrue(refused.close());
			return null;
		});
		assertEquals(before, type.getCompilationUnit().getSource());
		// Answering OK binds the page to the existing Shelf(); every radio is then set so only the
		// one labelled protected is on.
		save(() -> newConstructor(model, OK), bound -> {
			for (Button b : every(bound.getShell(), Button.class))
				if ((b.getStyle() & SWT.RADIO) != 0)
					check(b, "protected".equals(b.getText()));
		});
		String source = type.getCompilationUnit().getSource();
		// [^(]* around the constructor allows no other opening parenthesis in the whole source, so
		// the public Shelf() must have become protected rather than a second constructor being
		// added.
		assertTrue(source.matches("(?s)[^(]*protected Shelf\\(\\) \\{[^(]*"), source);
		// An empty string from compileErrors means the project compiles.
		assertEquals("", TestProjects.compileErrors(type.getJavaProject()), source);
	}

	@Test
	void anEditedConstructorLeftLikeAnotherOneIsRefused() throws Exception {
		ClassifierEditModel model = classModel(TestProjects.create("memberConstructorEdit"), "Box",
				"package shop;\npublic class Box {\n\tpublic Box(int a) { }\n\tpublic Box(int a, String b) { }\n}\n");
		IType type = (IType) model.getJavaElement();
		String before = type.getCompilationUnit().getSource();
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = constructorPage(model, type.getMethod("Box", new String[] { "I", "QString;" }));
			Table table = every(dialog.getShell(), Table.class).get(0);
			// Removing row 1, the String parameter, leaves Box(int a), the same as the other
			// constructor, so OK must be refused and the source kept.
			table.setSelection(1);
			press(dialog.getShell(), Messages.getString(135));
			pressOk(dialog);
			assertNotNull(dialog.getErrorMessage());
			assertTrue(dialog.close());
			return null;
		});
		assertEquals(before, type.getCompilationUnit().getSource());
	}

	@Test
	void anInvalidAttributeNameIsRefused() throws Exception {
		ClassifierEditModel model = classModel("memberBadName", "Order");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createNewPropertyPage(null, model), model);
			// The type is filled first so the error checked next comes from the name.
			all(dialog.getShell(), Combo.class, new ArrayList<Combo>()).get(0).setText("int");
			// "9lives" starts with a digit and so is not a Java identifier; the error must show
			// while typing, before OK is pressed.
			texts(dialog).get(0).setText("9lives");
			assertNotNull(dialog.getErrorMessage());
			pressOk(dialog);
			assertFalse(dialog.getShell().isDisposed());
			assertTrue(dialog.close());
			return null;
		});
		// After the refused OK and close, neither the UML class nor the source may contain the
		// attribute.
		assertTrue(((Class) model.getElement()).getOwnedAttributes().isEmpty());
		assertFalse(((IType) model.getJavaElement()).getCompilationUnit().getSource().contains("9lives"));
	}

	/** Drives the next dialog of the kind once it opens (the opener blocks in its own event loop). */
	static void whenOpen(java.lang.Class<?> kind, Predicate<Shell> done) {
		// Display.getCurrent is only non-null on the UI thread, so this must be called from inside
		// TestWorkbench.ui.
		Display display = Display.getCurrent();
		// Polls every 100 ms; JFace stores the Window in its shell's data, which is how a shell is
		// matched to the dialog class.
		display.timerExec(100, new Runnable() {
			public void run() {
				// The first visible matching shell whose predicate returns true ends the polling;
				// a false result, as for a dialog still loading, tries again on the next tick.
				for (Shell shell : display.getShells())
					if (kind.isInstance(shell.getData()) && shell.isVisible() && done.test(shell))
						return;
				display.timerExec(100, this);
			}
		});
	}

	/** The controls of a type in the shell and in the items of its expand bars. */
	static <T extends Control> List<T> every(Shell shell, java.lang.Class<T> type) {
		// The controls of expand items are searched explicitly and appended to the same list.
		List<T> found = all(shell, type, new ArrayList<T>());
		for (ExpandBar bar : all(shell, ExpandBar.class, new ArrayList<ExpandBar>()))
			for (ExpandItem item : bar.getItems())
				all(item.getControl(), type, found);
		return found;
	}

	/**
	 * Matches a button by its data, such as a dialog id, or by its label, and fires Selection on
	 * every match; with no match nothing happens.
	 */
	static void press(Shell shell, Object idOrText) {
		for (Button b : every(shell, Button.class))
			if (idOrText.equals(b.getData()) || idOrText.equals(b.getText()))
				b.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Fills the first text and first combo of the nested dialog and presses its OK; it returns
	 * true so whenOpen stops polling.
	 */
	static boolean parameter(Shell shell, String name, String type) {
		all(shell, Text.class, new ArrayList<Text>()).get(0).setText(name);
		all(shell, Combo.class, new ArrayList<Combo>()).get(0).setText(type);
		press(shell, OK);
		return true;
	}

	@Test
	void existingMethodGetsParametersAnExceptionAndABody() throws Exception {
		ClassifierEditModel model = classModel("memberMethodEdit", "Till");
		IType type = (IType) model.getJavaElement();
		// total(int count) gets a Javadoc and a body so the test can check that both survive the
		// edit.
		IMethod total = type.createMethod("/** Sums up. */\npublic int total(int count) {\n\t\treturn count;\n\t}", null, true, null);
		Class till = (Class) ProjectModelUtils.managerFor(type.getJavaProject().getProject()).bindClassifier(type, true);
		save(() -> DeploymentDialogsTest.open(
				new EUML2StdEdition().getLibraryService().createMethodPage(null, model, total, false), model), dialog -> {
			assertEquals("total", texts(dialog).get(0).getText());
			assertEquals("Sums up.", javadoc(dialog).getText().trim());
			// The new parameter rate:double is added after count, making two rows.
			whenOpen(StatusDialog.class, s -> parameter(s, "rate", "double"));
			press(dialog.getShell(), Messages.getString(132));
			Table table = every(dialog.getShell(), Table.class).get(0);
			assertEquals(2, table.getItemCount());
			table.setSelection(0);
			// Row 0, count, is selected and edited to amount:long through the button labelled with
			// message 1014.
			whenOpen(ParameterEditDialog.class, s -> parameter(s, "amount", "long"));
			press(dialog.getShell(), Messages.getString(1014));
			// The pattern is only set when it differs, so the search is not restarted on each
			// poll; while no type has been found the handler returns false and whenOpen retries.
			whenOpen(SelectionDialog.class, s -> {
				Text pattern = all(s, Text.class, new ArrayList<Text>()).get(0);
				if (!pattern.getText().equals("IllegalStateException"))
					pattern.setText("IllegalStateException");
				Table found = all(s, Table.class, new ArrayList<Table>()).get(0);
				if (found.getItemCount() == 0)
					return false;
				found.setSelection(0);
				found.notifyListeners(SWT.Selection, new Event());
				press(s, OK);
				return true;
			});
			// The button labelled with message 139 opens the selection dialog handled above.
			press(dialog.getShell(), Messages.getString(139));
			// The body is found as the text holding the old return statement and replaced with one
			// using both new parameters.
			for (Text t : every(dialog.getShell(), Text.class))
				if (t.getText().contains("return count;"))
					t.setText("return (int) (amount * rate);");
		});
		String source = type.getCompilationUnit().getSource();
		// One regex checks, in order, the kept Javadoc, the renamed and added parameters, the
		// throws clause and the new body.
		assertTrue(source.matches("(?s).*Sums up\\..*public int total\\(long amount, double rate\\) throws [.\\w]*IllegalStateException \\{\\s*return \\(int\\) \\(amount \\* rate\\);\\s*\\}.*"), source);
		// Exactly one operation means the edit changed total rather than adding a second
		// operation.
		assertEquals(1, till.getOwnedOperations().size(), till.getOwnedOperations().toString());
		// Only IN parameters are listed, so a return parameter of the UML operation does not enter
		// the expected "[amount:long, rate:double]".
		assertEquals("[amount:long, rate:double]", till.getOwnedOperations().get(0).getOwnedParameters().stream()
				.filter(p -> p.getDirection() == ParameterDirectionKind.IN_LITERAL)
				.map(p -> p.getName() + ":" + (p.getType() == null ? null : p.getType().getName())).collect(Collectors.toList()).toString());
		assertEquals("[IllegalStateException]", till.getOwnedOperations().get(0).getRaisedExceptions().stream()
				.map(t -> t.getName()).collect(Collectors.toList()).toString());
	}

	@Test
	void aParameterEditedWithATypedMultiplicityTakesItsNewName() throws Exception {
		ClassifierEditModel model = classModel("memberParamMultiplicity", "Scale");
		IType type = (IType) model.getJavaElement();
		IMethod weigh = type.createMethod("public void weigh(int grams) {\n\t}", null, true, null);
		ProjectModelUtils.managerFor(type.getJavaProject().getProject()).bindClassifier(type, true);
		save(() -> DeploymentDialogsTest.open(
				new EUML2StdEdition().getLibraryService().createMethodPage(null, model, weigh, false), model), dialog -> {
			every(dialog.getShell(), Table.class).get(0).setSelection(0);
			whenOpen(ParameterEditDialog.class, s -> {
				// The dialog's second combo is set to "many" before the name and type are filled,
				// and the rename must still reach the source.
				all(s, Combo.class, new ArrayList<Combo>()).get(1).setText("many");
				return parameter(s, "ounces", "int");
			});
			press(dialog.getShell(), Messages.getString(1014));
		});
		String source = type.getCompilationUnit().getSource();
		assertTrue(source.contains("public void weigh(int ounces)"), source);
	}

	@Test
	void anEnumsMethodKeepsItsOwnParameters() throws Exception {
		IJavaProject jp = TestProjects.create("memberEnumMethod");
		TestProjects.addClass(jp, "shop", "Size", "package shop;\npublic enum Size {\n\tS;\n\tprivate int weight;\n"
				+ "\tpublic int twice(int n) {\n\t\treturn n * 2;\n\t}\n}\n");
		IType type = TestProjects.build(jp).findType("shop.Size");
		// Built by hand rather than through classModel because an enum needs an
		// EnumerationEditModel.
		ClassifierEditModel model = new EnumerationEditModel();
		model.setElement(ProjectModelUtils.managerFor(jp.getProject()).bindClassifier(type, true));
		model.setJavaElement(type);
		model.setProject(jp.getProject());
		model.setParent(new ClassDiagramEditModel());
		// The page is opened on twice(int) and confirmed unchanged; the signature must still read
		// twice(int n) afterwards.
		save(() -> DeploymentDialogsTest.open(new EUML2StdEdition().getLibraryService()
				.createMethodPage(null, model, type.getMethod("twice", new String[] { "I" }), false), model), dialog -> { });
		String source = type.getCompilationUnit().getSource();
		assertTrue(source.contains("public int twice(int n)"), source);
	}

	/** The edit model the core hands in for the field of the model's type and its property in the UML class. */
	private static AttributeEditModel attributeModel(ClassifierEditModel model, Class owner, String field) {
		// The property is looked up by the field's name only, so it is null when the UML class has
		// no attribute of that name.
		AttributeEditModel attribute = new AttributeEditModel();
		attribute.setJavaElement(((IType) model.getJavaElement()).getField(field));
		attribute.setElement(owner.getOwnedAttribute(field, null));
		attribute.setProject(model.getProject());
		attribute.setParent(model);
		return attribute;
	}

	/** Opens the edition's attribute dialog on the edit model without waiting for it to close. */
	private static AbstractDialog openAttribute(AttributeEditModel attribute) {
		// With blocking turned off, open returns at once and the calling test can drive the
		// dialog's widgets.
		AbstractDialog dialog = (AbstractDialog) new EUML2StdEdition().getLibraryService().createSchemaEditor(attribute);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	void renamedAttributeTakesItsAccessorsAndUmlPropertyAlong() throws Exception {
		ClassifierEditModel model = classModel("memberRename", "Shelf");
		IType type = (IType) model.getJavaElement();
		type.createField("private int size;", null, true, null);
		type.createMethod("public int getSize() {\n\t\treturn size;\n\t}", null, true, null);
		type.createMethod("public void setSize(int size) {\n\t\tthis.size = size;\n\t}", null, true, null);
		Class shelf = (Class) ProjectModelUtils.managerFor(type.getJavaProject().getProject()).bindClassifier(type, true);
		AttributeEditModel attribute = attributeModel(model, shelf, "size");
		TestWorkbench.ui(() -> {
			AbstractDialog dialog = openAttribute(attribute);
			// The first text of the attribute dialog is its name; the OK button is then pressed by
			// its id.
			all(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0).setText("capacity");
			press(dialog.getShell(), OK);
			assertEquals(Window.OK, dialog.getReturnCode(), dialog.getErrorMessage());
			return null;
		});
		String source = type.getCompilationUnit().getSource();
		// Renaming size to capacity must rename the getter and setter and the field use inside the
		// getter.
		assertTrue(source.matches("(?s).*int capacity;.*int getCapacity\\(\\).*return capacity;.*void setCapacity\\(int .*"), source);
		// "Size(" would match a leftover getSize( or setSize(.
		assertFalse(source.contains("int size;") || source.contains("Size("), source);
		assertNotNull(shelf.getOwnedAttribute("capacity", null), shelf.getOwnedAttributes().toString());
		assertEquals(null, shelf.getOwnedAttribute("size", null), shelf.getOwnedAttributes().toString());
	}

	@Test
	void aRenameToAnEmptyOrIllegalNameCannotBeConfirmed() throws Exception {
		ClassifierEditModel model = classModel("memberRenameRefused", "Crate");
		IType type = (IType) model.getJavaElement();
		type.createField("private int size;", null, true, null);
		Class crate = (Class) ProjectModelUtils.managerFor(type.getJavaProject().getProject()).bindClassifier(type, true);
		AttributeEditModel attribute = attributeModel(model, crate, "size");
		TestWorkbench.ui(() -> {
			AbstractDialog dialog = openAttribute(attribute);
			Text name = all(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0);
			Button ok = all(dialog.getShell(), Button.class, new ArrayList<Button>()).stream()
					.filter(b -> OK.equals(b.getData())).findFirst().get();
			// OK is enabled for a valid name, disabled for "" and for "1st", which starts with a
			// digit; "capacity" is typed in between so the last check starts from an enabled
			// state.
			name.setText("capacity");
			assertTrue(ok.isEnabled());
			name.setText("");
			assertFalse(ok.isEnabled());
			name.setText("capacity");
			name.setText("1st");
			assertFalse(ok.isEnabled());
			assertTrue(dialog.close());
			return null;
		});
		// The dialog is closed without OK, so the field keeps its old name.
		assertTrue(type.getField("size").exists());
	}

	@Test
	void directEditOfAnAttributeWithoutFieldRenamesItsUmlProperty() throws Exception {
		ClassifierEditModel model = classModel("memberDirectEdit", "Bin");
		Class bin = (Class) model.getElement();
		AttributeEditModel attribute = new AttributeEditModel();
		// The property has no Java field behind it; the attribute model gets no Java element.
		attribute.setElement(bin.createOwnedAttribute("weight", null));
		attribute.setProject(model.getProject());
		attribute.setParent(model);
		TestWorkbench.ui(() -> {
			// The named editor renames the property to "mass"; runWithProgress must report success
			// before runInBackground runs.
			SchemaEditor editor = new EUML2StdEdition().getLibraryService().createNamedSchemaEditor(attribute, "mass");
			assertTrue(editor.runWithProgress(null));
			editor.runInBackground(null);
			// The dialog opened afterwards accepts "volume" with OK enabled but is closed without
			// saving, so "mass" must still be the property's name.
			AbstractDialog dialog = openAttribute(attribute);
			all(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0).setText("volume");
			assertTrue(all(dialog.getShell(), Button.class, new ArrayList<Button>()).stream()
					.filter(b -> OK.equals(b.getData())).findFirst().get().isEnabled());
			assertTrue(dialog.close());
			return null;
		});
		assertNotNull(bin.getOwnedAttribute("mass", null), bin.getOwnedAttributes().toString());
	}

	@Test
	void aDirectEditWhoseSourceCannotBeWrittenFails() throws Exception {
		ClassifierEditModel model = classModel("memberDirectEditLocked", "Jar");
		IType type = (IType) model.getJavaElement();
		type.createField("private int size;", null, true, null);
		Class jar = (Class) ProjectModelUtils.managerFor(type.getJavaProject().getProject()).bindClassifier(type, true);
		AttributeEditModel attribute = attributeModel(model, jar, "size");
		TestWorkbench.ui(() -> {
			// runWithProgress succeeds while the file is writable; the source file is then made
			// read-only, so runInBackground must throw a RuntimeException.
			SchemaEditor editor = new EUML2StdEdition().getLibraryService().createNamedSchemaEditor(attribute, "capacity");
			assertTrue(editor.runWithProgress(null));
			ResourceAttributes attributes = type.getResource().getResourceAttributes();
			attributes.setReadOnly(true);
			type.getResource().setResourceAttributes(attributes);
			assertThrows(RuntimeException.class, () -> editor.runInBackground(null));
			return null;
		});
	}

	/** Opens the attribute dialog on the field, runs the step on it and presses OK. */
	static void editField(ClassifierEditModel model, String field, Consumer<AbstractStereotypeDialog> step) throws Exception {
		// Looks the field up on the model's IType by name and delegates to save.
		IType type = (IType) model.getJavaElement();
		save(() -> DeploymentDialogsTest.open(new EUML2StdEdition().getLibraryService()
				.createFieldAnnotationPage(null, model, type.getField(field)), model), step);
	}

	@Test
	void aFieldsTypeChangeCarriesToItsAccessors() throws Exception {
		ClassifierEditModel model = classModel("memberRetype", "Book");
		IType type = (IType) model.getJavaElement();
		type.createField("private int pages;", null, true, null);
		type.createMethod("public int getPages() {\n\t\treturn pages;\n\t}", null, true, null);
		type.createMethod("public void setPages(int pages) {\n\t\tthis.pages = pages;\n\t}", null, true, null);
		Class book = (Class) ProjectModelUtils.managerFor(type.getJavaProject().getProject()).bindClassifier(type, true);
		editField(model, "pages", dialog -> {
			// The field is renamed and retyped in one edit; FocusOut is fired after the type so
			// the combo's listeners see the new value.
			texts(dialog).get(0).setText("pageCount");
			Combo javaType = all(dialog.getShell(), Combo.class, new ArrayList<Combo>()).get(0);
			javaType.setText("long");
			javaType.notifyListeners(SWT.FocusOut, new Event());
		});
		String source = type.getCompilationUnit().getSource();
		// The getter and setter must follow both the new name and the new type, and the project
		// must still compile.
		assertTrue(source.matches("(?s).*long pageCount;.*public long getPageCount\\(\\).*public void setPageCount\\(long .*"), source);
		assertEquals("", TestProjects.compileErrors(type.getJavaProject()), source);
		assertEquals("long", book.getOwnedAttribute("pageCount", null).getType().getName());
	}

	@Test
	void usingAccessorsGivesAnExistingFieldItsAccessors() throws Exception {
		ClassifierEditModel model = classModel("memberAccessors", "Order");
		IType type = (IType) model.getJavaElement();
		type.createField("private String customer;", null, true, null);
		ProjectModelUtils.managerFor(type.getJavaProject().getProject()).bindClassifier(type, true);
		editField(model, "customer", dialog -> {
			// The button labelled with message 493 must be enabled for an existing field; checking
			// it must add a getter and setter for customer.
			for (Button b : every(dialog.getShell(), Button.class))
				if (b.getText().equals(Messages.getString(493))) {
					assertTrue(b.isEnabled());
					check(b, true);
				}
		});
		String source = type.getCompilationUnit().getSource();
		assertTrue(source.matches("(?s).*String customer;.*String getCustomer\\(\\) \\{\\s*return customer;.*void setCustomer\\([.\\w]*String customer\\).*"), source);
		assertEquals("", TestProjects.compileErrors(type.getJavaProject()), source);
	}

	/** Opens the method dialog on the method, removes its last parameter and presses OK. */
	static void removeLastParameter(ClassifierEditModel model, IMethod method) throws Exception {
		save(() -> DeploymentDialogsTest.open(
				new EUML2StdEdition().getLibraryService().createMethodPage(null, model, method, false), model), dialog -> {
			// The last row is selected and removed with the button labelled with message 135; the
			// check for one row left only holds for methods with two parameters, as both callers
			// pass.
			Table table = every(dialog.getShell(), Table.class).get(0);
			table.setSelection(table.getItemCount() - 1);
			press(dialog.getShell(), Messages.getString(135));
			assertEquals(1, table.getItemCount());
		});
	}

	@Test
	void aRemovedParameterLosesItsParamTag() throws Exception {
		ClassifierEditModel model = classModel("memberParamTag", "Book");
		IType type = (IType) model.getJavaElement();
		IMethod setGenre = type.createMethod("public void setGenre(String genre, boolean force) {\n\t}", null, true, null);
		IMethod file = type.createMethod("/**\n\t * Files the book.\n\t * @param shelf where to\n\t * @param force even when full\n\t */\n"
				+ "\tpublic void file(String shelf, boolean force) {\n\t}", null, true, null);
		ProjectModelUtils.managerFor(type.getJavaProject().getProject()).bindClassifier(type, true);
		// setGenre has no Javadoc, yet afterwards it must carry @param genre only; file must keep
		// its description and the shelf tag and lose the force tag.
		removeLastParameter(model, setGenre);
		removeLastParameter(model, file);
		String source = type.getCompilationUnit().getSource();
		assertTrue(source.matches("(?s).*@param genre\\s*\\*/\\s*public void setGenre\\(String genre\\).*"), source);
		assertTrue(source.matches("(?s).*Files the book\\..*@param shelf where to\\s*\\*/\\s*public void file\\(String shelf\\).*"), source);
		assertFalse(source.contains("force"), source);
	}
}
