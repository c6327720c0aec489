/*
 * Two workspace tests of the project model manager: one runs a RENAME_IDS model operation over a
 * mapping repository file and checks that only exact keys change; the other opens a project
 * session through the edition, builds a classifier from a compilation unit, sets the project up
 * and then removes the repository folder.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.EditionLoader;
import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.UMLPlugin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.uml2.uml.Classifier;
import org.junit.jupiter.api.Test;

class UMLProjectModelManagerTest {

	@Test
	void renamedIdsLeaveIdsThatOnlyEndLikeThemAlone() throws Exception {
		IProject project = TestProjects.create("RenameIdsProject").getProject();
		project.getFolder(".uml").create(true, true, null);
		IFile mapping = project.getFile(".uml/mapping.repository");
		// Three lines of key=id: the key p/A to rename, x.p/A, which ends like it, and p/AB, which
		// starts like it.
		mapping.create(new ByteArrayInputStream("p/A=_a\nx.p/A=_x\np/AB=_b\n".getBytes(StandardCharsets.UTF_8)), true, null);
		HashMap ids = new HashMap();
		ids.put("p/A", "q/A");
		new ModelOperationRunner().run(project, new ModelOperation(ModelOperation.RENAME_IDS, ids), null);
		// Only the exact key p/A becomes q/A, and its id _a is kept. The two look-alike lines stay
		// byte for byte the same, trailing newline included.
		assertEquals("q/A=_a\nx.p/A=_x\np/AB=_b\n",
				new String(mapping.getContents(true).readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	void sessionBuildsTheModelSetsUpTheProjectAndDropsTheLegacyRepository() throws Exception {
		// the Java change listener posts to the workbench display
		TestWorkbench.ensureRunning();
		IJavaProject jp = TestProjects.create("SessionProject");
		IProject project = jp.getProject();
		ICompilationUnit unit = TestProjects.addClass(jp, "p", "Item", "package p; public class Item { int size; }");
		project.getFolder(".uml").create(true, true, null);
		// Empty repository files are enough for the session to open, and they make hasRepository
		// report true further down.
		project.getFile(".uml/uml.repository").create(new ByteArrayInputStream(new byte[0]), true, null);
		project.getFile(".uml/mapping.repository").create(new ByteArrayInputStream(new byte[0]), true, null);

		UMLProjectModelManager session = (UMLProjectModelManager) EditionLoader.getEdition()
				.createProjectSession(project, UMLPlugin.NULL_MONITOR);
		assertEquals("SessionProject", session.getPackageRoot().getName());
		// The model resource lives at the project root as .repository.uml, not under the .uml
		// folder.
		assertTrue(session.getPackageRoot().eResource().getURI().toString().endsWith("SessionProject/.repository.uml"));

		// The classifier only exists after update, and the field size must come through as an
		// attribute of it.
		session.update(unit, false);
		Classifier item = session.getClassifier(unit.getType("Item"));
		assertNotNull(item);
		assertNotNull(item.getAttribute("size", null));

		// a project without a UML repository is set up silently
		session.checkProjectState(null);
		assertTrue(project.hasNature(UMLPlugin.NATURE_ID));
		assertTrue(project.getFile(".umlproject").exists());

		assertTrue(UMLProjectModelManager.hasRepository(project));
		session.deleteRepositoryFiles(null);
		// Deleting the repository files removes the whole .uml folder, after which hasRepository
		// reports false.
		assertFalse(project.getFolder(".uml").exists());
		assertFalse(UMLProjectModelManager.hasRepository(project));
	}
}
