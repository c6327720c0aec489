/*
 * Opens pages from the standard edition's library service on a class model built by
 * MemberDialogsTest, works the first StyledText of the dialog on the UI thread, presses OK and
 * then reads the class's source. One test types a new class comment and expects it in the source.
 * The other saves a class Javadoc first, expects the untouched tab to show it, and expects it to
 * survive the OK.
 */
package com.obvelin.uml.support;

import static com.obvelin.uml.support.DeploymentDialogsTest.pressOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.std.EUML2StdEdition;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.StyledText;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The class detail dialog on a class of a workspace project and its UML class. */
class ClassDetailDialogTest {

	@BeforeAll
	static void workbench() throws Exception {
		// This reuses the bundle start and workbench setup of DeploymentDialogsTest.
		DeploymentDialogsTest.workbench();
	}

	@Test
	void classDetailDialogWritesTheClassJavadoc() throws Exception {
		ClassifierEditModel model = MemberDialogsTest.classModel("classDetail", "Customer");
		IType type = (IType) model.getJavaElement();
		EditPageProvider pages = new EUML2StdEdition().getLibraryService();
		// All widget work runs inside TestWorkbench.ui; the lambda returns null only because the
		// block has to yield a value.
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(pages.createClassifierDetailPage(null, model), model);
			// The first StyledText in the dialog's widget tree is the one taken as the Javadoc
			// editor.
			DeploymentDialogsTest.first(dialog, StyledText.class).setText("A buyer of the shop.");
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode());
			return null;
		});
		// The source is read after the UI block, once OK has written the comment.
		String source = type.getCompilationUnit().getSource();
		assertTrue(source.contains("A buyer of the shop."), source);
	}

	@Test
	void anUntouchedJavadocTabShowsAndKeepsTheClassComment() throws Exception {
		ClassifierEditModel model = MemberDialogsTest.classModel("classJavadoc", "Book");
		IType type = (IType) model.getJavaElement();
		// The buffer is replaced and saved, so the comment exists in the unit before the dialog
		// reads it.
		type.getCompilationUnit().getBuffer().setContents("package shop;\n/** A book of the library. */\npublic class Book {\n}\n");
		type.getCompilationUnit().save(null, true);
		TestWorkbench.ui(() -> {
			AbstractStereotypeDialog dialog = DeploymentDialogsTest.open(
					new EUML2StdEdition().getLibraryService().createClassifierPage(null, model), model);
			// The text is trimmed, because the editor may show the comment with surrounding
			// whitespace.
			assertEquals("A book of the library.", DeploymentDialogsTest.first(dialog, StyledText.class).getText().trim());
			pressOk(dialog);
			assertEquals(Window.OK, dialog.getReturnCode());
			return null;
		});
		String source = type.getCompilationUnit().getSource();
		assertTrue(source.contains("A book of the library."), source);
	}
}
