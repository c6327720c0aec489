/*
 * Drives the cycle explorer view against a small Java project that holds two package cycles. setUp
 * gives each test a fresh shell, project and view, opened through openPastLicence. The analyse
 * helper runs the new-analysis wizard, and shown flattens the expanded tree into indented texts
 * for the assertions to compare. Results that arrive asynchronously are awaited with waitUntil.
 * Windows the code opens are handled by display timers that read them and close them.
 */
package com.obvelin.uml.std.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.support.CycleLayoutAction;
import com.obvelin.uml.support.CycleModeToggleAction;
import com.obvelin.uml.support.CycleRefreshJob;
import com.obvelin.uml.support.CycleSortMenu;
import com.obvelin.uml.support.DeleteCycleDataAction;
import com.obvelin.uml.support.ElementGroupKey;
import com.obvelin.uml.support.HiddenCyclesAction;
import com.obvelin.uml.support.HideCyclesAction;
import com.obvelin.uml.support.NewCycleDataWizard;
import com.obvelin.uml.support.RevealInPackageExplorerAction;
import com.obvelin.uml.ui.actions.CoreJobsAction;
import com.obvelin.uml.ui.editors.editmodel.options.CycleType;
import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CycleExplorerViewTest {

	/**
	 * Set in createProject; waitUntil uses it to pump events, and runCyclesEntry uses it to find
	 * open shells.
	 */
	private Display display;
	private Shell shell;
	private IJavaProject jp;
	private CycleExplorerView view;

	@BeforeAll
	static void startWorkbench() throws Exception {
		TestWorkbench.ensureRunning();
	}

	/** Opens the view as Eclipse does (the licence refuses it), then builds its contents past the check. */
	static <V extends AbstractView> V openPastLicence(String id, Shell shell) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		AbstractView view = (AbstractView) page.showView(id);
		// The view opened by the workbench must start refused; the flag is then turned on and the
		// contents are built on the given shell. The cast to V is unchecked, so a wrong view type
		// only fails where the caller assigns it.
		assertFalse(view.enabled);
		view.enabled = true;
		view.doCreatePartControl(shell);
		return (V) view;
	}

	@BeforeEach
	void setUp() throws Exception {
		// createProject relies on Display.getCurrent(), which answers null on a thread without a
		// display, so the setup goes through TestWorkbench.ui.
		TestWorkbench.ui(this::createProject);
	}

	private void createProject() throws Exception {
		display = Display.getCurrent();
		shell = new Shell(display);
		jp = TestProjects.create("cycles");
		// A and B use each other, which makes the p1-p2 cycle. C, D and E lead from q1 to q2 to q3
		// and back. E's field of type p1.A adds an edge into p1 that no path returns from, so it
		// closes no cycle.
		TestProjects.addClass(jp, "p1", "A", "package p1; public class A { p2.B b; }");
		TestProjects.addClass(jp, "p2", "B", "package p2; public class B { Object f() { return new p1.A(); } }");
		TestProjects.addClass(jp, "q1", "C", "package q1; public class C { q2.D d; }");
		TestProjects.addClass(jp, "q2", "D", "package q2; public class D { q3.E e; }");
		TestProjects.addClass(jp, "q3", "E", "package q3; public class E { q1.C c; p1.A a; }");
		view = openPastLicence(CycleExplorerView.ID, shell);
	}

	@AfterEach
	void tearDown() throws Exception {
		// Hides whichever view instance the test left in the field, then disposes the shell that
		// held its contents.
		TestWorkbench.ui(() -> {
			view.getSite().getPage().hideView(view);
			shell.dispose();
		});
	}

	private void analyse(CycleType type) {
		// The project and cycle type are set after create() has built the wizard's pages, and the
		// options page is shown before finishing. performFinish must answer true or the test fails
		// here.
		NewCycleDataWizard wizard = new NewCycleDataWizard(view);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.create();
		wizard.setJavaElement(jp);
		wizard.setCycleType(type);
		dialog.showPage(wizard.optionsPage);
		assertTrue(wizard.performFinish());
		dialog.close();
	}

	private List<String> shown() {
		// Expands everything first, so that lazily filled nodes are asked for their children. Each
		// text is prefixed with one space per level; for example, "  p1, p2" is a cycle two levels
		// down.
		view.getViewer().expandAll();
		List<String> texts = new ArrayList<String>();
		collect(view.getViewer().getTree().getItems(), "", texts);
		return texts;
	}

	/**
	 * The walk is depth-first, so each item's children follow it directly in the list.
	 */
	private static void collect(TreeItem[] items, String indent, List<String> texts) {
		for (TreeItem item : items) {
			texts.add(indent + item.getText());
			collect(item.getItems(), indent + " ", texts);
		}
	}

	private void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Polls for at most 30 seconds, dispatching pending UI events so that asynchronous work
		// can post its results, and sleeps 20 ms only when no event was waiting. The final assert
		// turns a timeout into a failure.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void newAnalysisListsThePackageCyclesInBothLayoutsBothModesAndEachOrder() throws Exception {
		TestWorkbench.ui(() -> {
			// Index 0 is the project and index 1 the single group holding both cycles; each cycle
			// follows with its packages below it, and p1, p2 comes first by default.
			analyse(CycleType.PACKAGE);
			assertEquals(Arrays.asList("cycles", " Group of 2 cycles  (2-3 elements per cycles)", "  p1, p2", "   p1", "   p2",
					"  q1, q2, q3", "   q1", "   q2", "   q3"), shown());

			CycleSortMenu sort = new CycleSortMenu(view);
			// With the two header lines ahead of it, index 2 is the first cycle. Sorting by size
			// puts the three-package cycle there, and sorting by name brings p1, p2 back.
			CycleSortMenu.sortBy(sort, CycleSortMenu.SORT_BY_CYCLE_SIZE);
			assertEquals("  q1, q2, q3", shown().get(2));
			CycleSortMenu.sortBy(sort, CycleSortMenu.SORT_BY_NAME);
			assertEquals("  p1, p2", shown().get(2));

			// The layout action drops the group level, so each cycle sits directly under the
			// project.
			new CycleLayoutAction(view).run();
			assertEquals(Arrays.asList("cycles", " p1, p2", "  p1", "  p2", " q1, q2, q3", "  q1", "  q2", "  q3"), shown());

			// Reverse mode lists each package with the cycles it belongs to below it. Those
			// children arrive later, so the test waits until more than six lines show: the project
			// line plus five packages make six.
			new CycleModeToggleAction(view).run();
			assertFalse(view.isUseUsualMode());
			view.getViewer().expandAll();
			waitUntil(() -> shown().size() > 6);
			assertEquals(Arrays.asList("cycles", " p1", "  p1, p2", " p2", "  p1, p2", " q1", "  q1, q2, q3", " q2",
					"  q1, q2, q3", " q3", "  q1, q2, q3"), shown());
			// Switching the layout again in reverse mode must still show packages with their
			// cycles below them; containsAll leaves the other lines unchecked.
			new CycleLayoutAction(view).run();
			assertTrue(shown().containsAll(Arrays.asList(" p1", "  p1, p2", " q3", "  q1, q2, q3")), shown().toString());
		});
	}

	@Test
	void reverseModeFillsTheViewOpenedAgain() throws Exception {
		TestWorkbench.ui(() -> {
			analyse(CycleType.PACKAGE);
			new CycleModeToggleAction(view).run();
			waitUntil(() -> shown().size() > 6);
			// The new instance must again start refused and be enabled like the first, and it
			// needs its own analysis.
			view.getSite().getPage().hideView(view);
			view = openPastLicence(CycleExplorerView.ID, shell);
			analyse(CycleType.PACKAGE);
			new CycleModeToggleAction(view).run();
			view.getViewer().expandAll();
			// no further expanding: the reverse children job has to refresh this view itself
			waitUntil(() -> view.getViewer().getTree().getItem(0).getItemCount() > 0);
			assertTrue(shown().containsAll(Arrays.asList(" p1", "  p1, p2", " q3", "  q1, q2, q3")), shown().toString());
		});
	}

	/** Runs the core's Cycles entry on the project and answers the texts of the window it opens, if any. */
	private List<String> runCyclesEntry(IJavaProject project) {
		List<String> said = new ArrayList<String>();
		boolean[] done = new boolean[1];
		// The entry may open a modal message window whose event loop keeps run from returning.
		// This timer fires first after 300 ms and then every 200 ms; it reads the labels of each
		// MessageDialog shell into said and closes that shell. Once done is set after run returns,
		// the timer stops rearming.
		display.timerExec(300, new Runnable() {
			public void run() {
				if (done[0])
					return;
				for (Shell each : display.getShells())
					if (each.getData() instanceof MessageDialog) {
						labels(each, said);
						each.close();
					}
				display.timerExec(200, this);
			}
		});
		// An otherwise empty action whose id is the entry's prefix plus "cycles" chooses the
		// cycles job. The view is given as the active part and the project as the selection.
		Action action = new Action("Cycles") {
		};
		action.setId(CoreJobsAction.PREFIX + "cycles");
		CoreJobsAction entry = new CoreJobsAction();
		entry.setActivePart(action, view);
		entry.selectionChanged(action, new StructuredSelection(project));
		entry.run(action);
		done[0] = true;
		return said;
	}

	/**
	 * Gathers the text of every label, descending depth-first through nested composites.
	 */
	private static void labels(Composite parent, List<String> texts) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Label)
				texts.add(((Label) child).getText());
			else if (child instanceof Composite)
				labels((Composite) child, texts);
		}
	}

	@Test
	void coreCyclesEntryListsTheCyclesOfACyclicProjectAndSaysWhenThereIsNone() throws Exception {
		TestWorkbench.ui(() -> {
			// A cyclic project opens no message and fills the view with class-level cycles two
			// levels down. The second project's only dependency runs from a to b, so it gets the
			// message instead.
			assertEquals(Collections.emptyList(), runCyclesEntry(jp));
			assertTrue(shown().containsAll(Arrays.asList("  p1.A, p2.B", "  q1.C, q2.D, q3.E")), shown().toString());

			IJavaProject other = TestProjects.create("nocycles");
			TestProjects.addClass(other, "a", "A", "package a; public class A { b.B b; }");
			TestProjects.addClass(other, "b", "B", "package b; public class B { }");
			List<String> said = runCyclesEntry(other);
			assertTrue(said.contains("No dependency cycle in nocycles."), said.toString());
		});
	}

	@Test
	void analysisWithoutAChosenProjectCannotFinish() throws Exception {
		TestWorkbench.ui(() -> {
			NewCycleDataWizard wizard = new NewCycleDataWizard(view);
			WizardDialog dialog = new WizardDialog(shell, wizard);
			dialog.create();
			// With no Java element set, the source page stays incomplete and the wizard refuses to
			// finish.
			assertFalse(wizard.sourcePage.isPageComplete());
			assertFalse(wizard.canFinish());
			dialog.close();
		});
	}

	@Test
	void refreshShowsTheAddedAndRemovedCyclesAndKeepsThemOnOk() throws Exception {
		TestWorkbench.ui(() -> {
			// The class-level cycles start as p1.A with p2.B and as q1.C, q2.D, q3.E. Replacing B
			// with a class that uses nothing ends the first cycle, and F with G forms a new one
			// across r1 and r2.
			analyse(CycleType.CLASSIFIER);
			IProject project = jp.getProject();
			TestProjects.addClass(jp, "p2", "B", "package p2; public class B { }");
			TestProjects.addClass(jp, "r1", "F", "package r1; public class F { r2.G g; }");
			TestProjects.addClass(jp, "r2", "G", "package r2; public class G { r1.F f; }");
			List<String> dialogTexts = new ArrayList<String>();
			// The refresh job opens a change dialog. This timer retries every 200 ms until it
			// finds that dialog, then copies the texts of its trees, presses OK and stops
			// rearming.
			display.timerExec(200, new Runnable() {
				public void run() {
					for (Shell each : display.getShells()) {
						if (each.getData() instanceof com.obvelin.uml.support.CycleChangeDialog) {
							collectTrees(each, dialogTexts);
							pressOk(each);
							return;
						}
					}
					display.timerExec(200, this);
				}
			});
			new CycleRefreshJob(view, project).schedule();
			// Waits for both the dialog's texts and the new cycle in the view. The removed cycle
			// must then be listed in the dialog and gone from the view.
			waitUntil(() -> !dialogTexts.isEmpty() && shown().contains("  r1.F, r2.G"));
			assertTrue(dialogTexts.containsAll(Arrays.asList("r1.F, r2.G", "p1.A, p2.B")), dialogTexts.toString());
			assertFalse(shown().contains("  p1.A, p2.B"));
		});
	}

	private static void collectTrees(Composite parent, List<String> texts) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Tree)
				collect(((Tree) child).getItems(), "", texts);
			else if (child instanceof Composite)
				collectTrees((Composite) child, texts);
		}
	}

	/**
	 * Searches depth-first and stops at the first button whose data is the OK id, so at most one
	 * button is pressed. The id is boxed to an Integer to compare with that data.
	 */
	private static boolean pressOk(Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(child.getData())) {
				child.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (child instanceof Composite && pressOk((Composite) child))
				return true;
		}
		return false;
	}

	@Test
	void hiddenCycleLeavesTheViewWhileHidingIsOnAndDeleteDropsTheProject() throws Exception {
		TestWorkbench.ui(() -> {
			analyse(CycleType.PACKAGE);
			// The first group of the first group set is the p1, p2 cycle, as the later checks on
			// its line show.
			Group cycle = view.getCycleData(jp.getProject()).getGroupSets().get(0).getGroups().get(0);
			HiddenCyclesAction hide = new HiddenCyclesAction(view, Collections.singletonList(cycle));
			// Marking the cycle hidden records it, but the cycle leaves the view only once
			// HideCyclesAction turns hiding on. The group header then counts one hidden cycle.
			hide.setChecked(true);
			hide.run();
			new HideCyclesAction(view).run();
			assertEquals(" Group of 2 cycles  (2-3 elements per cycles)  (1 hidden cycle)", shown().get(1));
			assertFalse(shown().contains("  p1, p2"));
			// A new action for the same cycle reads its checked state from the view, which shows
			// the hidden mark was kept. Unchecking it brings the cycle back.
			hide = new HiddenCyclesAction(view, Collections.singletonList(cycle));
			assertTrue(hide.isChecked());
			hide.setChecked(false);
			hide.run();
			assertTrue(shown().contains("  p1, p2"));

			// Deleting the project's cycle data empties the tree and leaves the view with no data
			// for the project.
			new DeleteCycleDataAction(view, Collections.singletonList(jp.getProject())).run();
			assertTrue(shown().isEmpty());
			assertNull(view.getCycleData(jp.getProject()));
		});
	}

	@Test
	void revealShowsACycleElementInThePackageExplorer() throws Exception {
		TestWorkbench.ui(() -> {
			analyse(CycleType.CLASSIFIER);
			Group cycle = null;
			// Keeps the last group whose name starts with p1; every other group leaves cycle as it
			// was.
			for (Group each : view.getCycleData(jp.getProject()).getGroupSets().get(0).getGroups())
				cycle = each.getName().startsWith("p1") ? each : cycle;
			ElementGroupKey first = (ElementGroupKey) view.getContentProvider().getGroupChildren(cycle)[0];
			new RevealInPackageExplorerAction(first).run();
			Object shown = ((IStructuredSelection) PackageExplorerPart.getFromActivePerspective().getTreeViewer()
					.getSelection()).getFirstElement();
			IType type = jp.findType("p1.A");
			// Either the type or its compilation unit counts as revealed. On failure, the message
			// shows what was selected instead.
			assertTrue(type.equals(shown) || type.getCompilationUnit().equals(shown), String.valueOf(shown));
		});
	}

	@Test
	void withoutLicenceTheViewShowsOnlyTheRefusal() throws Exception {
		TestWorkbench.ui(() -> {
			// A view created directly keeps its refusal: no viewer is built, and the last child
			// added to the shell is a label.
			CycleExplorerView refused = new CycleExplorerView();
			refused.createPartControl(shell);
			assertNull(refused.getViewer());
			assertTrue(shell.getChildren()[shell.getChildren().length - 1] instanceof Label);
		});
	}
}
