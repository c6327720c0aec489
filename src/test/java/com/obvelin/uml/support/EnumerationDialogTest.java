/*
 * Opens the classifier page on the enum Color from EnumAndAssociationDialogsTest and checks that
 * it is an EnumerationPropertiesDialog. It then renames the first constant by simulating a click
 * on its table cell, typing into the inline Text editor that appears, and pressing Enter. One test
 * also types a Javadoc and expects both the comment and AMBER in the source, and only AMBER in the
 * UML enumeration. The other saves an enum comment first and expects the untouched Javadoc tab to
 * show and keep it.
 */
package com.obvelin.uml.support;

import static com.obvelin.uml.support.DeploymentDialogsTest.all;
import static com.obvelin.uml.support.DeploymentDialogsTest.pressOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.std.EUML2StdEdition;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import java.util.ArrayList;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Enumeration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The enumeration dialog, opened through the edition's page factory on an enum of a workspace project. */
class EnumerationDialogTest {

	@BeforeAll
	static void workbench() throws Exception {
		DeploymentDialogsTest.workbench();
	}

	/** Opens the enumeration dialog on the enum and renames its first constant RED to AMBER in the table. */
	static AbstractStereotypeDialog renameFirstConstant(ClassifierEditModel model) {
		AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
				new EUML2StdEdition().getLibraryService().createClassifierPage(null, model), model);
		assertTrue(dialog instanceof EnumerationPropertiesDialog, dialog.getClass().getName());
		Table table = DeploymentDialogsTest.first(dialog, Table.class);
		// Column 0 of row 0 holds the constant's name.
		assertEquals("RED", table.getItem(0).getText(0));
		// Pending UI events are drained so the table is laid out before the cell bounds are read
		// below.
		while (table.getDisplay().readAndDispatch())
			;
		table.setSelection(0);
		Rectangle cell = table.getItem(0).getBounds(0);
		Event click = new Event();
		click.button = 1;
		// Button 1 with a point 2 pixels inside the cell's top-left corner sends the MouseDown
		// into the name cell, not onto its border.
		click.x = cell.x + 2;
		click.y = cell.y + 2;
		table.notifyListeners(SWT.MouseDown, click);
		// The first Text under the table is the inline cell editor that the MouseDown opened.
		Text editor = all(table, Text.class, new ArrayList<Text>()).get(0);
		editor.setText("AMBER");
		// DefaultSelection, the Enter event, commits the edit, and row 0 is then expected to read
		// AMBER.
		editor.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("AMBER", table.getItem(0).getText(0));
		return dialog;
	}

	@Test
	void constantRenamedInTheTableAndJavadocGoIntoTheSourceAndTheUmlEnumeration() throws Exception {
		ClassifierEditModel model = EnumAndAssociationDialogsTest.enumModel("enumeration");
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = renameFirstConstant(model);
			DeploymentDialogsTest.first(dialog, StyledText.class).setText("The lights of the shop.");
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode(), dialog.getErrorMessage());
			return null;
		});
		String source = ((IType) model.getJavaElement()).getCompilationUnit().getSource();
		// The comment must precede the enum header, and AMBER must be the first constant.
		assertTrue(source.matches("(?s).*The lights of the shop\\..*public enum Color \\{\\s*AMBER;.*"), source);
		Enumeration color = (Enumeration) model.getElement();
		assertNotNull(color.getOwnedLiteral("AMBER"), color.getOwnedLiterals().toString());
		// RED's absence shows the constant was renamed, not added alongside.
		assertNull(color.getOwnedLiteral("RED"), color.getOwnedLiterals().toString());
	}

	@Test
	void aConstantRenamedWithTheJavadocTabUntouchedKeepsTheEnumComment() throws Exception {
		ClassifierEditModel model = EnumAndAssociationDialogsTest.enumModel("enumJavadoc");
		ICompilationUnit unit = ((IType) model.getJavaElement()).getCompilationUnit();
		// The unit is replaced with a commented version of Color and saved before the dialog
		// opens.
		unit.getBuffer().setContents("package shop;\n/** Kinds of books. */\npublic enum Color {\n\tRED;\n}\n");
		unit.save(null, true);
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = renameFirstConstant(model);
			assertEquals("Kinds of books.", DeploymentDialogsTest.first(dialog, StyledText.class).getText().trim());
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode(), dialog.getErrorMessage());
			return null;
		});
		String source = unit.getSource();
		assertTrue(source.matches("(?s).*Kinds of books\\..*public enum Color \\{\\s*AMBER;.*"), source);
	}
}
