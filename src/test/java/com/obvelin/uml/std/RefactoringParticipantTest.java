/*
 * Checks how the rename, move and delete participants join Java refactorings: they stay out of
 * projects without the UML nature, take part without errors in UML projects, and stop a
 * refactoring with a fatal status when a read-only diagram in the project shows the element.
 * Rename participants are found the way JDT finds them, through a real rename-type refactoring;
 * move and delete participants are initialized directly. Diagram files are written as small XMI
 * documents and made read-only, and the lock is undone afterwards.
 */
package com.obvelin.uml.std;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.support.ProjectElementGrouper;
import com.obvelin.uml.support.ReadOnlyFileGroup;
import com.obvelin.uml.support.TypeSelection;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourceAttributes;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.refactoring.IJavaRefactorings;
import org.eclipse.jdt.core.refactoring.descriptors.RenameJavaElementDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

class RefactoringParticipantTest {

	/** The participants JDT's rename of the type loads from the extension registry, once its conditions hold. */
	private static RefactoringParticipant[] renameParticipants(IType type) throws Exception {
		// Builds a rename-type descriptor for the type with the new name Renamed, turns it into a
		// processor-based refactoring and asks the processor for the participants it loads.
		RenameJavaElementDescriptor descriptor = (RenameJavaElementDescriptor) RefactoringCore
				.getRefactoringContribution(IJavaRefactorings.RENAME_TYPE).createDescriptor();
		descriptor.setJavaElement(type);
		descriptor.setNewName("Renamed");
		descriptor.setUpdateReferences(true);
		RefactoringStatus status = new RefactoringStatus();
		// Problems found while making the refactoring go into status, which participant loading
		// then reuses.
		ProcessorBasedRefactoring refactoring = (ProcessorBasedRefactoring) descriptor.createRefactoring(status);
		// the participants' conditions are part of these
		assertTrue(refactoring.checkAllConditions(new NullProgressMonitor()).isOK());
		return refactoring.getProcessor().loadParticipants(status, new SharableParticipants());
	}

	@Test
	void participantsJoinRefactoringsOfUmlProjectsAndLetThemGoWithoutReadOnlyDiagrams() throws Exception {
		// the Java change listener posts to the workbench display
		TestWorkbench.ensureRunning();
		// This project never gets the UML nature, so neither the extension's conditions nor
		// initialize accept its type.
		IJavaProject plain = TestProjects.create("PlainProject");
		IType plainType = TestProjects.addClass(plain, "p", "A", "package p; public class A {}").getType("A");
		assertFalse(Arrays.stream(renameParticipants(plainType)).anyMatch(p -> p instanceof RenameParticipant));
		assertFalse(new RenameParticipant().initialize(plainType));

		IJavaProject uml = TestProjects.create("UmlProject");
		IType type = TestProjects.addClass(uml, "p", "B", "package p; public class B {}").getType("B");
		// Setting the nature is what makes the same kind of type acceptable to the participants.
		UMLProjectNature.configureProject(uml.getProject(), null);
		RefactoringParticipant[] rename = Arrays.stream(renameParticipants(type))
				.filter(p -> p instanceof RenameParticipant).toArray(RefactoringParticipant[]::new);
		// Exactly one rename participant of this plug-in must be loaded, so a second registration
		// would fail here.
		assertEquals(1, rename.length);
		// A null monitor and context are passed; with no read-only diagram the status is OK.
		assertTrue(rename[0].checkConditions(null, null).isOK());

		// Move and delete participants are created directly rather than loaded, and checked the
		// same way.
		MoveParticipant move = new MoveParticipant();
		DeleteParticipant delete = new DeleteParticipant();
		assertTrue(move.initialize(type));
		assertTrue(delete.initialize(type));
		assertTrue(move.checkConditions(null, null).isOK());
		assertTrue(delete.checkConditions(null, null).isOK());
	}

	/** A read-only class diagram file at the project's top showing the type of this name. */
	private static IFile lockedDiagram(IJavaProject project, String typeName) throws Exception {
		// The file name is fixed, so each project holds at most one such diagram.
		IFile diagram = project.getProject().getFile("classes.ucd");
		// A minimal class diagram whose single classifier child names the type by its qualified
		// name, such as q.C.
		String xmi = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<editmodel:ClassDiagramEditModel xmi:version=\"2.0\""
				+ " xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:editmodel=\"http:///com/obvelin/uml/ui/editors/editmodel.ecore\">\n"
				+ "  <children xsi:type=\"editmodel:ClassifierEditModel\" typeName=\"" + typeName + "\"/>\n"
				+ "</editmodel:ClassDiagramEditModel>\n";
		// The true force flag lets the file be created over a file on disk that the workspace
		// doesn't know.
		diagram.create(new ByteArrayInputStream(xmi.getBytes(StandardCharsets.UTF_8)), true, null);
		setReadOnly(diagram, true);
		return diagram;
	}

	private static void setReadOnly(IFile file, boolean readOnly) throws Exception {
		// Reads, changes and writes back the attributes, so the other attributes keep their
		// values.
		ResourceAttributes attributes = file.getResourceAttributes();
		attributes.setReadOnly(readOnly);
		file.setResourceAttributes(attributes);
	}

	@Test
	void aReadOnlyDiagramShowingTheElementStopsItsRefactoringsAndIsNamed() throws Exception {
		TestWorkbench.ensureRunning();
		IJavaProject uml = TestProjects.create("LockedDiagramProject");
		IType type = TestProjects.addClass(uml, "q", "C", "package q; public class C {}").getType("C");
		UMLProjectNature.configureProject(uml.getProject(), null);
		// The diagram shows q.C, the type just added.
		IFile diagram = lockedDiagram(uml, "q.C");
		// The finally makes the file writable again however the assertions end.
		try {
			RenameParticipant rename = new RenameParticipant();
			DeleteParticipant delete = new DeleteParticipant();
			assertTrue(rename.initialize(type));
			// Delete starts from the package holding the type, so a diagram showing a type inside
			// the package also blocks it.
			assertTrue(delete.initialize(type.getPackageFragment()));
			for (RefactoringStatus status : new RefactoringStatus[] { rename.checkConditions(null, null),
					delete.checkConditions(null, null) }) {
				assertTrue(status.hasFatalError());
			}
			// the file the fatal status is made from (its text is the message bundle's)
			Collection<ReadOnlyFileGroup> groups = new ProjectElementGrouper().groupElements(new IJavaElement[] { type }, 0);
			assertEquals(1, groups.size());
			TypeSelection shown = (TypeSelection) groups.iterator().next().iterator().next();
			assertEquals(diagram, shown.getFile());
			assertTrue(shown.containsTypeName("q.C"));
		} finally {
			setReadOnly(diagram, false);
		}
	}

	/**
	 * Gathers the data of the top-level items of every Tree in the control hierarchy below the
	 * parent, recursing into other composites; items nested inside tree items are not visited.
	 */
	private static void collectTrees(Composite parent, List<Object> items) {
		for (Control control : parent.getChildren()) {
			if (control instanceof Tree) {
				for (TreeItem item : ((Tree) control).getItems())
					items.add(item.getData());
			} else if (control instanceof Composite) {
				collectTrees((Composite) control, items);
			}
		}
	}
}
