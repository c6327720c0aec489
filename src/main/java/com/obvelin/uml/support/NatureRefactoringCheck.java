/*
 * Refactoring-condition helper for Java elements whose project has the plugin's nature.
 * acceptElement has to run first: it stores the element that checkConditions later splits into
 * read-only file groups, reporting each selection found as a fatal error. With no groups, the
 * shared okStatus is returned, and createChange contributes no change.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;

/**
 * Refactoring check for elements of projects with the additional nature.
 */
public class NatureRefactoringCheck {

	public IJavaElement element;
	/**
	 * One status object shared by all instances and returned whenever nothing is read-only.
	 */
	public static RefactoringStatus okStatus = new RefactoringStatus();

	public void initialize(Object element) {

	}

	/**
	 * Accepts Java elements whose project has the additional nature.
	 */
	public boolean acceptElement(Object element) {
		if (element instanceof IJavaElement) {
			// The element is stored before the nature test, so it stays set even when false is
			// returned.
			this.element = (IJavaElement) element;

			IProject project = this.element.getJavaProject().getProject();
			try {
				if (project.hasNature(UMLPlugin.NATURE_ID)) {
					return true;
				}
			} catch (CoreException exception) {
				return false;
			}
		}
		return false;
	}

	public RefactoringStatus checkConditions(IProgressMonitor pm,
			CheckConditionsContext context) throws OperationCanceledException {

		// Only the element stored by acceptElement is grouped.
		Collection<ReadOnlyFileGroup> readOnlyFileGroups = new ProjectElementGrouper().groupElements(new IJavaElement[] { element }, 0);
		if (!readOnlyFileGroups.isEmpty()) {
			RefactoringStatus status = null;
			for (ReadOnlyFileGroup group : readOnlyFileGroups) {
				for (Iterator iterator = group.iterator(); iterator.hasNext();) {
					TypeSelection selection = (TypeSelection) iterator.next();
					String msg = ResourceMessages.formatMessage(
							104,
							selection.getFile().getFullPath().toString());
					// The first message creates the fatal status and later ones are added to it;
					// if the groups contain no selections, status stays null and null is returned.
					if (status == null) {
						status = RefactoringStatus.createFatalErrorStatus(msg);
					} else {
						status.addFatalError(msg);

					}
				}
			}
			return status;
		}
		return okStatus;
	}

	public Change createChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		return null;
	}

	public IJavaElement getElement() {
		return element;
	}
}
