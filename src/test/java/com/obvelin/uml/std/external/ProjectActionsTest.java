/*
 * Runs two popup actions on Java projects, one that migrates an old compliance level and one that
 * clears the UML nature and tags, and checks the project state they leave. runConfirmed selects
 * the project for a shared action, runs the delegate and presses OK in whatever confirmation
 * window opens. It then selects the project again so that the action's enabled state reflects the
 * changed project.
 */
package com.obvelin.uml.std.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.project.properties.JDKTarget;
import com.obvelin.uml.std.UMLProjectNature;
import com.obvelin.uml.support.JavaProjectSupport;
import com.obvelin.uml.support.ProjectDescriptionManager;

import java.nio.charset.StandardCharsets;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

class ProjectActionsTest {

	/**
	 * The delegates set this action's enabled state from the selection. Each test checks that it
	 * ends disabled once the project no longer qualifies.
	 */
	private final Action action = new Action() {
	};

	/**
	 * Stops at the first OK button found depth-first and reports whether one was pressed.
	 */
	private static boolean pressOk(Control control) {
		if (control instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(control.getData())) {
			control.notifyListeners(SWT.Selection, new Event());
			return true;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				if (pressOk(child)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Selects the element and runs the popup action, answering its confirmation with OK. */
	private void runConfirmed(IObjectActionDelegate delegate, Object element) throws Exception {
		TestWorkbench.ui(() -> {
			delegate.selectionChanged(action, new StructuredSelection(element));
			assertTrue(action.isEnabled());
			Display display = PlatformUI.getWorkbench().getDisplay();
			boolean[] done = new boolean[1];
			// The confirmation may keep run from returning while its modal loop turns. This timer
			// tries every 100 ms to press OK in any open shell, and stops after a press or once
			// run has returned.
			display.timerExec(100, new Runnable() {
				public void run() {
					boolean pressed = false;
					for (Shell shell : display.getShells()) {
						pressed |= pressOk(shell);
					}
					if (!pressed && !done[0]) {
						display.timerExec(100, this);
					}
				}
			});
			delegate.run(action);
			done[0] = true;
			// Selecting the element again lets the delegate recompute its enablement for the
			// changed project.
			delegate.selectionChanged(action, new StructuredSelection(element));
			return null;
		});
	}

	@Test
	void migrateMovesOldProjectsToTheOldestKnownCompliance() throws Exception {
		TestWorkbench.ensureRunning();
		IJavaProject jp = TestProjects.create("OldProject");
		// With compliance 1.4 set, runConfirmed's check proves the migrate action enables for this
		// project.
		jp.setOption(JavaCore.COMPILER_COMPLIANCE, "1.4");
		runConfirmed(new UMLMigrateJDK15Action(), jp);
		assertEquals(JavaProjectSupport.oldestCompliance(), jp.getOption(JavaCore.COMPILER_COMPLIANCE, true));
		// the description file was saved with the new target
		assertTrue(new String(jp.getProject().getFile(".umlproject").getContents().readAllBytes(),
				StandardCharsets.UTF_8).contains(JDKTarget.JDK15.name()));
		assertFalse(action.isEnabled());
	}

	@Test
	void clearTakesTheUmlNatureAndTagsAway() throws Exception {
		TestWorkbench.ensureRunning();
		IJavaProject jp = TestProjects.create("ClearedProject");
		ICompilationUnit unit = TestProjects.addClass(jp, "p", "Tagged",
				"package p;\n/**\n * Tagged.\n * @uml.dependency supplier=\"p.Other\"\n */\npublic class Tagged {}\n");
		UMLProjectNature.configureProject(jp.getProject(), null);
		// An old description version is set so the clear action's reset to the current version can
		// be seen.
		ProjectDescriptionManager.setDescriptionVersion(jp.getProject(), "1.0");
		runConfirmed(new UMLClearProjectAction(), jp);
		assertFalse(jp.getProject().hasNature(UMLPlugin.NATURE_ID));
		// The @uml tag is stripped from the Javadoc while its text line stays.
		assertFalse(unit.getSource().contains("@uml"), unit.getSource());
		assertTrue(unit.getSource().contains("Tagged."));
		assertEquals(UMLPlugin.CURRENT_VERSION, ProjectDescriptionManager.getDescriptionVersion(jp.getProject()));
		assertFalse(action.isEnabled());
	}
}
