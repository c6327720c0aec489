/*
 * Groups the selected Java elements by project and then finds, per project, the read-only files
 * that the grouped items concern. groupElements builds one ReadOnlyModelChecker per project, fills
 * its items through ElementCollector, and then hands each checker to collectReadOnlyFiles, which
 * scans the project's files and lets the checker decide which read-only ones go into a
 * ReadOnlyFileGroup.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;

public class ProjectElementGrouper {

	/**
	 * Groups all compilation units and java type from the given elements by their underlying project, adds all read
	 * only files when found at the end.
	 * 
	 * @param elements
	 * @return Collection<ReadOnlyFileGroup>
	 */
	public Collection groupElements(IJavaElement[] elements, int choice) {
		HashMap typesByProject = new HashMap(); // IProject->ReadOnlyModelChecker
		Collection rofiles = new ArrayList();
		for (int i = 0; i < elements.length; i++) {
			IProject proj = elements[i].getJavaProject().getProject();
			// The first element seen for a project fixes its checker kind: a project element gives
			// a SourceTypeFilter, anything else a ProjectNameFilter, and later elements reuse it
			// even if their kind differs.
			ReadOnlyModelChecker group = (ReadOnlyModelChecker) typesByProject.get(proj);
			if (group == null) {
				if (elements[i].getElementType() == IJavaElement.JAVA_PROJECT) {
					group = new SourceTypeFilter(proj);
					typesByProject.put(proj, group);
				} else {
					group = new ProjectNameFilter(proj);
					typesByProject.put(proj, group);
				}
			}
			// A project element has no case here, so its group starts with no collected items; the
			// choice value is passed through unchanged.
			switch (elements[i].getElementType()) {
			case IJavaElement.PACKAGE_FRAGMENT:
				ElementCollector.collect((IPackageFragment) elements[i], group.getItems(), choice);
				break;
			case IJavaElement.PACKAGE_FRAGMENT_ROOT:
				ElementCollector.collect((IPackageFragmentRoot) elements[i], group.getItems(), choice);
				break;
			case IJavaElement.COMPILATION_UNIT:
				ElementCollector.collect((ICompilationUnit) elements[i], group.getItems(), choice);
				break;
			case IJavaElement.TYPE:
				ElementCollector.collect((IType) elements[i], group.getItems(), choice);
				break;
			}
		}
		// collect all readonly files for each project
		for (Iterator projIt = typesByProject.keySet().iterator(); projIt.hasNext();) {
			IProject proj = (IProject) projIt.next();
			ReadOnlyModelChecker projTypes = (ReadOnlyModelChecker) typesByProject.get(proj);
			ReadOnlyFileGroup group = collectReadOnlyFiles(proj, projTypes);
			if (group != null && !group.isEmpty())
				rofiles.add(group);
		}
		return rofiles;
	}

	public ReadOnlyFileGroup collectReadOnlyFiles(IProject proj, ReadOnlyModelChecker projTypes) {
		ReadOnlyFileGroup group = new ReadOnlyFileGroup(proj);
		Collection allFiles = ProjectFileFinder.findFiles(proj, ResourceConstants.FILE_FILTER, false);
		for (Iterator filesIt = allFiles.iterator(); filesIt.hasNext();) {
			IFile file = (IFile) filesIt.next();
			// Writable files are never passed to the checker, so checkFile sees only read-only
			// files.
			if (file.isReadOnly()) {
				projTypes.checkFile(file, group);
			}
		}
		return group;
	}
}
