/*
 * Hooks into LTK rename refactorings and lets a NatureRefactoringCheck do all the work: accepting
 * the first element, collecting further ones, checking conditions and creating the Change.
 */
package com.obvelin.uml.std;

import com.obvelin.uml.support.NatureRefactoringCheck;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.ISharableParticipant;
import org.eclipse.ltk.core.refactoring.participants.RefactoringArguments;

public class RenameParticipant extends
		org.eclipse.ltk.core.refactoring.participants.RenameParticipant
		implements ISharableParticipant {

	public NatureRefactoringCheck delegate = new NatureRefactoringCheck();

	/**
	 * The framework consults this before anything else; when acceptElement returns false, no
	 * further callback reaches this participant for the refactoring.
	 */
	public boolean initialize(Object element) {
		return delegate.acceptElement(element);
	}

	public void addElement(Object element, RefactoringArguments arguments) {
		delegate.initialize(element);
	}

	public String getName() {
		return "Exemplar participant";
	}

	/**
	 * Runs before createChange; a fatal status from the delegate stops the refactoring before any
	 * change is built.
	 */
	public RefactoringStatus checkConditions(IProgressMonitor pm,
			CheckConditionsContext context) throws OperationCanceledException {
		return delegate.checkConditions(pm, context);
	}

	public Change createChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		return delegate.createChange(pm);
	}

}
