/*
 * Checks end to end that Java edits in a project with the UML nature reach its UML model, and that
 * a project without the nature gets no classifier. The listener's changes arrive through UI
 * runnables, so the assertions poll on the workbench thread.
 */
package com.obvelin.uml.std;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.support.IUMLModelManager;
import com.obvelin.uml.support.ProjectModelUtils;

import java.util.concurrent.Callable;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Classifier;
import org.junit.jupiter.api.Test;
import org.osgi.framework.FrameworkUtil;

class JavaResourceChangeListenerTest {

	/** Waits for the listener's UI runnables and answers the condition's last value. */
	private static <T> T await(Callable<T> c) throws Exception {
		// Tries up to 50 times, 100 ms apart (about 5 s), while the value is null or false; the
		// last value is returned as it is, so a timeout shows up as a failed assertion on it.
		T value = null;
		for (int i = 0; i < 50 && (value == null || Boolean.FALSE.equals(value)); i++) {
			value = TestWorkbench.ui(c);
			Thread.sleep(100);
		}
		return value;
	}

	@Test
	void javaEditsReachTheUmlModelOfUmlProjectsOnly() throws Exception {
		// The workbench must run before the bundle starts, since the listener posts to its
		// display.
		TestWorkbench.ensureRunning();
		FrameworkUtil.getBundle(getClass()).start();

		IJavaProject jp = TestProjects.create("ListenedProject");
		// The nature is set before any class is added, so the added class is one the listener has
		// to handle.
		UMLProjectNature.configureProject(jp.getProject(), null);
		IUMLModelManager session = ProjectModelUtils.managerFor(jp.getProject());

		IType type = TestProjects.addClass(jp, "p", "Order", "package p; public class Order { int count; }")
				.getType("Order");
		Classifier order = await(() -> session.getClassifier(type));
		assertNotNull(order, "the added class has no classifier");
		assertNotNull(order.getAttribute("count", null));

		// Adding the same unit again replaces its source; the classifier found before is expected
		// to gain the new attribute in place.
		TestProjects.addClass(jp, "p", "Order", "package p; public class Order { int count; String note; }");
		assertNotNull(await(() -> order.getAttribute("note", null)), "the new field did not reach the model");

		// a project without the UML nature is left alone
		IJavaProject plain = TestProjects.create("UnlistenedProject");
		IUMLModelManager plainSession = ProjectModelUtils.managerFor(plain.getProject());
		IType other = TestProjects.addClass(plain, "p", "Other", "package p; public class Other {}").getType("Other");
		// An empty synchronous runnable lets the runnables queued ahead of it on the display run
		// before the check.
		TestWorkbench.ui(() -> null);
		assertNull(plainSession.getClassifier(other));
	}
}
