/*
 * Checks that adding the UML nature sets a project up fully and that removing it undoes that. The
 * builders helper counts UML builder commands in the build spec. Between adding and removing, the
 * test deletes the .umlproject description and runs a full build, so that the builder writes the
 * file again.
 */
package com.obvelin.uml.std;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.support.ProjectNatureBase;

import java.util.Arrays;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.junit.jupiter.api.Test;

class UMLProjectNatureTest {

	/**
	 * Counting, rather than testing for presence, lets the assertions catch a builder command
	 * added twice as well as one left behind.
	 */
	private static long builders(IProject project) throws Exception {
		ICommand[] spec = project.getDescription().getBuildSpec();
		return Arrays.stream(spec).filter(c -> ProjectNatureBase.BUILDER_ID.equals(c.getBuilderName())).count();
	}

	@Test
	void natureComesAndGoesAndItsBuilderRuns() throws Exception {
		// the Java change listener posts to the workbench display
		TestWorkbench.ensureRunning();
		IProject project = TestProjects.create("NatureProject").getProject();
		UMLProjectNature.configureProject(project, null);
		assertTrue(project.hasNature(UMLPlugin.NATURE_ID));
		assertEquals(1, builders(project));
		assertTrue(project.getFile(".umlproject").exists());
		assertTrue(ProjectNatureBase.isConfigured(project, null));

		// the builder puts the description back
		project.getFile(".umlproject").delete(true, null);
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// Refreshes the project's top level so the workspace matches the disk before exists() is
		// asked.
		project.refreshLocal(IProject.DEPTH_ONE, null);
		assertTrue(project.getFile(".umlproject").exists());

		UMLProjectNature.unconfigureProject(project, null);
		assertFalse(project.hasNature(UMLPlugin.NATURE_ID));
		assertEquals(0, builders(project));
		assertFalse(project.getFile(".euml2").exists());
	}
}
