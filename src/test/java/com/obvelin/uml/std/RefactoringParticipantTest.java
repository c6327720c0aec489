package com.obvelin.uml.std;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;

import java.util.Arrays;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.refactoring.IJavaRefactorings;
import org.eclipse.jdt.core.refactoring.descriptors.RenameJavaElementDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.junit.jupiter.api.Test;

class RefactoringParticipantTest {

	/** The participants JDT's rename of the type loads from the extension registry, once its conditions hold. */
	private static RefactoringParticipant[] renameParticipants(IType type) throws Exception {
		RenameJavaElementDescriptor descriptor = (RenameJavaElementDescriptor) RefactoringCore
				.getRefactoringContribution(IJavaRefactorings.RENAME_TYPE).createDescriptor();
		descriptor.setJavaElement(type);
		descriptor.setNewName("Renamed");
		descriptor.setUpdateReferences(true);
		RefactoringStatus status = new RefactoringStatus();
		ProcessorBasedRefactoring refactoring = (ProcessorBasedRefactoring) descriptor.createRefactoring(status);
		// the participants' conditions are part of these
		assertTrue(refactoring.checkAllConditions(new NullProgressMonitor()).isOK());
		return refactoring.getProcessor().loadParticipants(status, new SharableParticipants());
	}

	@Test
	void participantsJoinRefactoringsOfUmlProjectsAndLetThemGoWithoutReadOnlyDiagrams() throws Exception {
		// the Java change listener posts to the workbench display
		TestWorkbench.ensureRunning();
		IJavaProject plain = TestProjects.create("PlainProject");
		IType plainType = TestProjects.addClass(plain, "p", "A", "package p; public class A {}").getType("A");
		assertFalse(Arrays.stream(renameParticipants(plainType)).anyMatch(p -> p instanceof RenameParticipant));
		assertFalse(new RenameParticipant().initialize(plainType));

		IJavaProject uml = TestProjects.create("UmlProject");
		IType type = TestProjects.addClass(uml, "p", "B", "package p; public class B {}").getType("B");
		UMLProjectNature.configureProject(uml.getProject(), null);
		RefactoringParticipant[] rename = Arrays.stream(renameParticipants(type))
				.filter(p -> p instanceof RenameParticipant).toArray(RefactoringParticipant[]::new);
		assertEquals(1, rename.length);
		assertTrue(rename[0].checkConditions(null, null).isOK());

		MoveParticipant move = new MoveParticipant();
		DeleteParticipant delete = new DeleteParticipant();
		assertTrue(move.initialize(type));
		assertTrue(delete.initialize(type));
		assertTrue(move.checkConditions(null, null).isOK());
		assertTrue(delete.checkConditions(null, null).isOK());
	}
}
