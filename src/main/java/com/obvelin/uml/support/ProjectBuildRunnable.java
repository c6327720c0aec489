/*
 * Builds the projects owning the compilation units selected on a ProjectOptionsPage. Units are
 * grouped by project, and the projects are sorted by reference count and then ordered so that
 * referenced projects come first. Each project is then run through a ProjectWizardRunner with
 * auto-build off and that project's options, stopping when the monitor is cancelled. The grouping
 * map is cleared at the end, so each run starts from the page again.
 */
package com.obvelin.uml.support;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.operation.IRunnableWithProgress;

public final class ProjectBuildRunnable implements IRunnableWithProgress {
	public final ProjectOptionsPage projectOptionsPage;

	private Map unitsByProject;

	private ProjectBuildRunnable(ProjectOptionsPage projectOptionsPage) {
		super();
		this.projectOptionsPage = projectOptionsPage;
		unitsByProject = new HashMap();
	}

	public void run(IProgressMonitor monitor)
			throws InvocationTargetException,
			InterruptedException {
		// All 10 work units are spent on collecting, and the build steps report through the same
		// monitor.
		monitor.beginTask(ResourceMessages.getMessageById(587), 10);
		collectUnits();
		monitor.worked(10);
		List temp = new ArrayList();
		for (Iterator tempIt = unitsByProject.keySet().iterator(); tempIt
				.hasNext();) {
			temp.add(new ProjectReferenceEntry((IProject) tempIt.next()));
		}
		// Sorting by reference count first puts projects with no references at the head, so most
		// dependents resolve in the first pass of orderByDependency.
		Collections.sort(temp, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((ProjectReferenceEntry) o1).getReferenceCount()
						- ((ProjectReferenceEntry) o2).getReferenceCount();
			}
		});
		buildProjects(monitor, orderByDependency(temp));
		unitsByProject.clear();
	}

	private void buildProjects(IProgressMonitor monitor, List temp) {
		for (Iterator it = temp.iterator(); it.hasNext();) {
			ProjectReferenceEntry projectEntry = (ProjectReferenceEntry) it.next();
			IProject project = projectEntry.getProject();
			ProjectWizardRunner runner = new ProjectWizardRunner(project);
			int buildOptions = projectOptionsPage.getIndex(project);
			runner.runWithAutoBuildOff(unitsOf(project), true, buildOptions,
					monitor);
			if (monitor.isCanceled())
				break;
		}
	}

	private void collectUnits() {
		for (Iterator it = projectOptionsPage.getCompilationUnits().iterator(); it
				.hasNext();) {
			ICompilationUnit iCompilationUnit = (ICompilationUnit) it.next();
			unitsOf(iCompilationUnit.getJavaProject().getProject()).add(
					iCompilationUnit);
		}
	}

	/**
	 * Orders the entries so that referenced projects come first; entries
	 * whose references can never be resolved are appended at the end.
	 */
	private List orderByDependency(List pws) {
		// rws holds the names of placed projects. Each pass places an entry once every referenced
		// project name is already placed, and defers it otherwise.
		List r = new ArrayList();
		List deferred = new ArrayList();
		Set rws = new HashSet();
		int oldS = pws.size();
		while (!pws.isEmpty()) {
			for (Iterator pwsIt = pws.iterator(); pwsIt.hasNext();) {
				ProjectReferenceEntry pw = (ProjectReferenceEntry) pwsIt.next();
				if (pw.getReferenceCount() == 0) {
					r.add(pw);
					rws.add(pw.getProject().getName());
				} else {
					boolean ok = true;
					for (int i = 0; i < ProjectReferenceEntry.getReferencedProjects(pw).length; i++) {
						if (!rws.contains(ProjectReferenceEntry.getReferencedProjects(pw)[i]
								.getName())) {
							ok = false;
							break;
						}
					}
					if (ok) {
						r.add(pw);
						rws.add(pw.getProject().getName());
					} else {
						deferred.add(pw);
					}
				}
			}
			pws = deferred;
			// Stops when a pass places nothing. For A (no references), B (references A) and C
			// (references an unselected D), pass one places A and B, and pass two leaves C
			// unchanged, so C is appended last.
			if (oldS == pws.size()) {
				r.addAll(pws);
				return r;
			}
			oldS = pws.size();
			deferred = new ArrayList();
		}
		return r;
	}

	private List unitsOf(IProject project) {
		// Creates the list on first use, so collecting never needs a separate check for a new
		// project.
		List units = (List) unitsByProject.get(project);
		if (units == null) {
			units = new ArrayList();
			unitsByProject.put(project, units);
		}
		return units;
	}

	public ProjectBuildRunnable(ProjectOptionsPage projectOptionsPage,
			ProjectBuildRunnable unused) {
		this(projectOptionsPage);
	}
}
