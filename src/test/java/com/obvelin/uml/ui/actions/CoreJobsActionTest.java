package com.obvelin.uml.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.std.external.DependencyView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The popup actions reach the edition's services the way the core does. */
class CoreJobsActionTest {

	static void labels(Control control, List<String> found) {
		if (control instanceof Label)
			found.add(((Label) control).getText());
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				labels(c, found);
	}

	/** Runs the action on the element and answers what the first window it opens shows (its kind, then its labels). */
	static List<String> run(String job, IJavaElement element) throws Exception {
		TestWorkbench.ensureRunning();
		List<String> seen = new ArrayList<String>();
		boolean[] done = new boolean[1];
		TestWorkbench.ui(() -> {
			Display display = Display.getCurrent();
			Shell workbench = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			display.timerExec(300, new Runnable() {
				public void run() {
					Shell shell = null;
					for (Shell each : display.getShells())
						if (each != workbench && each.isVisible())
							shell = each;
					if (shell == null) {
						if (!done[0])
							display.timerExec(200, this);
						return;
					}
					seen.add(shell.getData() == null ? "" : shell.getData().getClass().getSimpleName());
					labels(shell, seen);
					shell.close();
				}
			});
			Action action = new Action(job) {
			};
			action.setId(CoreJobsAction.PREFIX + job);
			CoreJobsAction delegate = new CoreJobsAction();
			delegate.setActivePart(action, null);
			delegate.selectionChanged(action, new StructuredSelection(element));
			delegate.run(action);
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

		List<String> refusal = run("reverse", cart.getMethod("add", new String[0]));
		assertEquals("MessageDialog", refusal.get(0));
		assertTrue(String.join("|", refusal).contains("refused to reverse add"), refusal.toString());

		List<String> properties = run("properties", cart.getMethod("add", new String[0]));
		assertEquals("MethodEditDialog", properties.get(0), properties.toString());

		run("dependencies", cart);
		assertNotNull(TestWorkbench.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView(DependencyView.ID)));
	}
}
