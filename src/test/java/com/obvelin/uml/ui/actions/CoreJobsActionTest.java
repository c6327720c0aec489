/*
 * Drives CoreJobsAction the way a popup menu would: an action whose id names the job, a selection
 * of one Java element, and a run on the UI thread. A repeating timer, armed before the run, finds
 * the first window the action opens, records its kind and label texts, then applies a step to it,
 * by default closing it. The tests check that reversing a method is refused, that properties opens
 * a method dialog, that dependencies opens its view, and that making a constructor protected keeps
 * it a compiling constructor.
 */
package com.obvelin.uml.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.std.external.DependencyView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The popup actions reach the edition's services the way the core does. */
class CoreJobsActionTest {

	/**
	 * Collects the texts of every Label under control, depth first, each parent before its
	 * children.
	 */
	static void labels(Control control, List<String> found) {
		if (control instanceof Label)
			found.add(((Label) control).getText());
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				labels(c, found);
	}

	/** Runs the action on the element and answers what the first window it opens shows (its kind, then its labels). */
	static List<String> run(String job, IJavaElement element) throws Exception {
		// Closing the window lets a modal dialog's event loop end, so the action's run can return.
		return run(job, element, Shell::close);
	}

	/** Runs the action on the element, and the step on the first window it opens. */
	static List<String> run(String job, IJavaElement element, Consumer<Shell> step) throws Exception {
		TestWorkbench.ensureRunning();
		List<String> seen = new ArrayList<String>();
		// A one-element array, because the lambda and the anonymous timer may only capture
		// effectively final locals but must see this flag change.
		boolean[] done = new boolean[1];
		TestWorkbench.ui(() -> {
			Display display = Display.getCurrent();
			Shell workbench = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			// The timer fires from any running event loop, including a modal dialog's, so it sees
			// a window that delegate.run opened and is still waiting on.
			display.timerExec(300, new Runnable() {
				public void run() {
					Shell shell = null;
					// If several such shells are visible, the last one in getShells order is
					// taken.
					for (Shell each : display.getShells())
						if (each != workbench && each.isVisible())
							shell = each;
					if (shell == null) {
						// Polls again every 200 ms until the action has returned; after that an
						// empty tick ends the polling and seen stays empty.
						if (!done[0])
							display.timerExec(200, this);
						return;
					}
					// The first entry is the simple class name of the shell's data, or "" when it
					// has none, so get(0) tells which dialog opened.
					seen.add(shell.getData() == null ? "" : shell.getData().getClass().getSimpleName());
					labels(shell, seen);
					step.accept(shell);
				}
			});
			// Action is abstract in JFace, hence the empty anonymous subclass; its text is the job
			// name.
			Action action = new Action(job) {
			};
			// The job reaches CoreJobsAction through this id, PREFIX followed by the name, for
			// example PREFIX + "properties".
			action.setId(CoreJobsAction.PREFIX + job);
			CoreJobsAction delegate = new CoreJobsAction();
			delegate.setActivePart(action, null);
			delegate.selectionChanged(action, new StructuredSelection(element));
			delegate.run(action);
			// Set once run returns, so a tick still pending then stops rescheduling.
			done[0] = true;
			return null;
		});
		return seen;
	}

	@Test
	void reverseIsRefusedWhilePropertiesAndDependenciesOpen() throws Exception {
		IJavaProject jp = TestProjects.create("coreJobs");
		TestProjects.addClass(jp, "shop", "Cart", "package shop;\npublic class Cart {\n  int n;\n  public void add() { n++; }\n}\n");
		IType cart = TestProjects.build(jp).findType("shop.Cart");

		// The labels are joined with "|" so the refusal text is searched across all of them.
		List<String> refusal = run("reverse", cart.getMethod("add", new String[0]));
		assertEquals("MessageDialog", refusal.get(0));
		assertTrue(String.join("|", refusal).contains("refused to reverse add"), refusal.toString());

		List<String> properties = run("properties", cart.getMethod("add", new String[0]));
		assertEquals("MethodEditDialog", properties.get(0), properties.toString());

		// The result list is ignored here; the check is that the view is now open on the active
		// page.
		run("dependencies", cart);
		assertNotNull(TestWorkbench.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView(DependencyView.ID)));
	}

	/**
	 * Same walk as labels, collecting Button controls.
	 */
	static void buttons(Control control, List<Button> found) {
		if (control instanceof Button)
			found.add((Button) control);
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				buttons(c, found);
	}

	@Test
	void aConstructorEditedThroughPropertiesStaysAConstructor() throws Exception {
		IJavaProject jp = TestProjects.create("coreJobsConstructor");
		TestProjects.addClass(jp, "org.lib.model", "Book", "package org.lib.model;\npublic class Book {\n"
				+ "  private String title;\n  private int pages;\n"
				+ "  public Book(String title, int pages) {\n    this.title = title;\n    this.pages = pages;\n  }\n}\n");
		TestProjects.addClass(jp, "org.lib.model", "Shelf", "package org.lib.model;\npublic class Shelf {\n"
				+ "  Book first() { return new Book(\"Emma\", 400); }\n}\n");
		IType book = TestProjects.build(jp).findType("org.lib.model.Book");
		// JDT parameter signatures as written in source: "QString;" is the unresolved String, "I"
		// is int.
		IMethod constructor = book.getMethod("Book", new String[] { "QString;", "I" });

		List<String> seen = run("properties", constructor, shell -> {
			List<Button> buttons = new ArrayList<Button>();
			buttons(shell, buttons);
			// Selects the radio button labelled protected, clears every sibling, and fires
			// Selection on each, so the dialog's listeners react as to a click.
			for (Button b : buttons)
				if ((b.getStyle() & SWT.RADIO) != 0 && "protected".equals(b.getText()))
					for (Control other : b.getParent().getChildren()) {
						((Button) other).setSelection(other == b);
						other.notifyListeners(SWT.Selection, new Event());
					}
			// JFace dialogs keep a button's id in its data, so this presses OK.
			for (Button b : buttons)
				if (Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()))
					b.notifyListeners(SWT.Selection, new Event());
		});
		assertEquals("MethodEditDialog", seen.get(0), seen.toString());
		String source = book.getCompilationUnit().getSource();
		// The modifier changed while the name, parameters and body stayed.
		assertTrue(source.contains("protected Book(String title, int pages) {"), source);
		assertTrue(source.contains("this.pages = pages;"), source);
		// Compile errors are reported as a string, which must be empty.
		assertEquals("", TestProjects.compileErrors(jp), source);
	}
}
