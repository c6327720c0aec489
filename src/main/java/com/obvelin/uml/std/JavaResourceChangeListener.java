package com.obvelin.uml.std;

import com.obvelin.uml.support.ElementChangeHandler;
import com.obvelin.uml.support.ProjectModelUtils;
import com.obvelin.uml.support.ProjectNatureBase;
import com.obvelin.uml.support.ResourceListener;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Hands the Java elements added, removed or changed in UML projects to the UML model session of
 * their project and of each project that depends on it.
 */
public class JavaResourceChangeListener implements ResourceListener {

	private final JavaResourceChangeListenerClosure10 listener;

	public JavaResourceChangeListener() {
		listener = new JavaResourceChangeListenerClosure10(this) {
		};
		listener.handler = new ElementChangeHandler() {
			public void added(IJavaElementDelta delta) {
				visit(delta);
			}

			public void removed(IJavaElementDelta delta) {
				visit(delta);
			}

			public void changed(IJavaElementDelta delta) {
				visit(delta);
			}
		};
		JavaCore.addElementChangedListener(listener, ElementChangedEvent.POST_CHANGE);
	}

	public void dispose() {
		listener.unregister();
	}

	/** Projects that are gone, closed, excluded, without the UML nature or being changed by the plug-in are skipped. */
	public boolean shouldIgnore(IProject project) {
		return project == null || !project.isOpen() || !ProjectNatureBase.hasUMLNature(project)
				|| ProjectModelUtils.isExcluded(project) || ProjectModelUtils.isChanging(project);
	}

	/** Compilation units, class files and packages are handed on; anything above is walked. */
	void visit(IJavaElementDelta delta) {
		IJavaElement element = delta.getElement();
		int type = element.getElementType();
		if (type == IJavaElement.COMPILATION_UNIT || type == IJavaElement.CLASS_FILE
				|| (type == IJavaElement.PACKAGE_FRAGMENT && delta.getKind() != IJavaElementDelta.CHANGED)) {
			if (element.getJavaProject() == null) {
				return;
			}
			IProject project = element.getJavaProject().getProject();
			JavaResourceChangeListenerClosure8 task = new JavaResourceChangeListenerClosure5(this, project, element);
			if (delta.getKind() == IJavaElementDelta.REMOVED) {
				task.removeFromProjects(dependentProjects());
			} else if (delta.getKind() == IJavaElementDelta.ADDED
					|| (delta.getFlags() & (IJavaElementDelta.F_CONTENT | IJavaElementDelta.F_FINE_GRAINED)) != 0) {
				task.applyToProjects(dependentProjects());
			}
			task.setDone(true);
			return;
		}
		IJavaElementDelta[] children = delta.getAffectedChildren();
		for (int i = 0; i < children.length; i++) {
			visit(children[i]);
		}
	}

	/** Maps each project to the projects whose build path requires it. */
	HashMap dependentProjects() {
		HashMap result = new HashMap();
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			IProject dependent = projects[i];
			if (!dependent.isOpen()) {
				continue;
			}
			IJavaProject javaProject = JavaCore.create(dependent);
			try {
				String[] required = javaProject.exists() ? javaProject.getRequiredProjectNames() : new String[0];
				for (int j = 0; j < required.length; j++) {
					IProject base = ResourcesPlugin.getWorkspace().getRoot().getProject(required[j]);
					HashSet deps = (HashSet) result.get(base);
					if (deps == null) {
						deps = new HashSet();
						result.put(base, deps);
					}
					deps.add(dependent);
				}
			} catch (JavaModelException e) {
				// a project whose class path cannot be read has no dependants to add
			}
		}
		return result;
	}
}
