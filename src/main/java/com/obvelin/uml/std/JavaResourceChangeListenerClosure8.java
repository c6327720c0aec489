package com.obvelin.uml.std;

import com.obvelin.uml.support.ProjectModelUtils;
import com.obvelin.uml.support.ProjectSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;

/*
 * Class that represents a unit task
 */
public abstract class JavaResourceChangeListenerClosure8 {

	public boolean done;
	public IProject project;
	public IJavaElement element;
	private final JavaResourceChangeListener owner;

	
	public JavaResourceChangeListenerClosure8(JavaResourceChangeListener owner, IProject project, IJavaElement element) {
		super();
		this.owner = owner;
		done = false;
		this.project = project;
		this.element = element;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof JavaResourceChangeListenerClosure8)) {
			return false;
		}
		JavaResourceChangeListenerClosure8 task = (JavaResourceChangeListenerClosure8) o;
		if (done == task.done && element.equals(task.element)
				&& project.equals(task.project)) {
			return true;
		} else {
			return false;
		}
	}

	public abstract void apply(ProjectSession session);

	public abstract void remove(ProjectSession session);

	/**
	 * Applies the task to all projects dependent on the project this task is
	 * defined against including the project this task is defined against.
	 */
	public void applyToProjects(HashMap projects) {
		if (!owner.shouldIgnore(project)) {
			apply(ProjectModelUtils.sessionFor(project));
		}
		HashSet deps = (HashSet) projects.get(project);
		if (deps != null) {
			Iterator iter = deps.iterator();
			while (iter.hasNext()) {
				IProject dep = (IProject) iter.next();
				if (!owner.shouldIgnore(dep)) {
					apply(ProjectModelUtils.sessionFor(dep));
				}
			}
		}
	}

	/**
	 * Removes the element from any project that might depend on that element
	 * via this projects project paths.
	 * 
	 * @param projects
	 *            HashMap of project to HashSet of dependent projects
	 */
	public void removeFromProjects(HashMap projects) {
		if (!owner.shouldIgnore(project)) {
			remove(ProjectModelUtils.sessionFor(project));
		}
		HashSet deps = (HashSet) projects.get(project);
		if (deps == null) {
			return;
		}
		Iterator iter = deps.iterator();
		while (iter.hasNext()) {
			IProject dep = (IProject) iter.next();
			if (!owner.shouldIgnore(dep)) {
				remove(ProjectModelUtils.sessionFor(dep));
			}
		}
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
