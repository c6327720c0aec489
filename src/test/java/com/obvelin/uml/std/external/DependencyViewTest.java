/*
 * Checks the dependency view on class p1.A, which uses p2.B in a field and in two calls of f, and
 * p3.C in a field; p3 is passed as rejected. The test expands the top item, waits for the calls to
 * load and checks their lines. It then sorts by the kind column and checks the text the copy
 * action produces.
 */
package com.obvelin.uml.std.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.support.DependencyItemCopyAction;
import com.obvelin.uml.support.DependencyResolver;

import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DependencyViewTest {

	@BeforeAll
	static void startWorkbench() throws Exception {
		TestWorkbench.ensureRunning();
	}

	@Test
	void showsTheDependenciesOfAnElementWithTheirPlacesSortedAndCopied() throws Exception {
		TestWorkbench.ui(this::showDependencies);
	}

	private void showDependencies() throws Exception {
		Display display = Display.getCurrent();
		Shell shell = new Shell(display);
		IJavaProject jp = TestProjects.create("deps");
		TestProjects.addClass(jp, "p2", "B", "package p2; public class B { public void f() { } }");
		TestProjects.addClass(jp, "p3", "C", "package p3; public class C { }");
		TestProjects.addClass(jp, "p1", "A",
				"package p1;\npublic class A {\n  p2.B b;\n  void m() {\n    b.f();\n    b.f();\n  }\n  p3.C c;\n}\n");
		IProject project = jp.getProject();
		DependencyView view = CycleExplorerViewTest.openPastLicence(DependencyView.ID, shell);
		view.setInput(DependencyResolver.resolve(project, "p1.A"), project, Collections.singletonList("p3"));

		Tree tree = DependencyView.getViewer(view).getTree();
		TreeItem top = tree.getItem(0);
		assertEquals("p1.A", top.getText(0));
		Event expand = new Event();
		expand.item = top;
		// The Expand event makes the view fill the top item's children. The call item's own
		// entries load later, so the loop below pumps events for up to 30 seconds until both calls
		// arrive.
		tree.notifyListeners(SWT.Expand, expand);
		DependencyView.Item call = null;
		for (DependencyView.Item child : ((DependencyView.Item) top.getData()).getChildren()) {
			if ("Standard::Call".equals(child.getNature()))
				call = child;
		}
		DependencyView.Item calls = call;
		long end = System.currentTimeMillis() + 30000;
		while (calls.size() < 2 && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				Thread.sleep(20);
		}
		assertEquals(2, calls.size());
		assertEquals(5, calls.getChildren()[0].getAccessPoint().getLine());
		assertEquals(6, calls.getChildren()[1].getAccessPoint().getLine());

		// p3 is rejected: only the dependencies on p2 show, sorted by kind either way
		DependencyView.getViewer(view).refresh();
		DependencyView.getViewer(view).setExpandedState(top.getData(), true);
		// Each click on the kind column reverses the order: the first puts Obvelin::Import on top,
		// the second Standard::Call.
		tree.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals("Obvelin::Import", top.getItem(0).getText(1));
		assertEquals(2, top.getItemCount());
		tree.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals("Standard::Call", top.getItem(0).getText(1));

		// The copy text begins with the element name and separates columns with tabs.
		String text = new DependencyItemCopyAction(view, new Object[] { top.getData() }).getCopyText();
		assertTrue(text.startsWith("p1.A\t"), text);
		assertTrue(text.contains("\tStandard::Call\t") && text.contains("p2.B"), text);
		view.getSite().getPage().hideView(view);
		shell.dispose();
	}
}
