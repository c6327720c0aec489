/*
 * Feeds Java model changes, after JDT has applied them, into the UML model sessions. The
 * constructor registers an ElementListener with JDT. Each event whose first-found project passes
 * shouldIgnore is queued onto the SWT display thread, where dispatchEvent hands the root delta to
 * the handler, and the handler calls visit for every kind. visit walks down to compilation units,
 * class files and added or removed packages, and builds an UpdateTask for each one. The task
 * updates or removes the element in its own project's session and in each open project that
 * directly requires that project. dispose unregisters the listener from JDT.
 */
package com.obvelin.uml.std;

import com.obvelin.uml.support.ElementChangeHandler;
import com.obvelin.uml.support.ErrorLogger;
import com.obvelin.uml.support.ProjectModelUtils;
import com.obvelin.uml.support.ProjectNatureBase;
import com.obvelin.uml.support.ProjectSession;
import com.obvelin.uml.support.ResourceListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.widgets.Display;

/**
 * Hands the Java elements added, removed or changed in UML projects to the UML model session of
 * their project and of each project that depends on it.
 */
public class JavaResourceChangeListener implements ResourceListener {

	private final ElementListener listener;

	public JavaResourceChangeListener() {
		// ElementListener is abstract, hence the empty subclass; the handler is set before
		// registration because dispatchEvent calls it with no null check.
		listener = new ElementListener(this) {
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
		// The null test comes first because findProject returns null when no element in the delta
		// has a project.
		return project == null || !project.isOpen() || !ProjectNatureBase.hasUMLNature(project)
				|| ProjectModelUtils.isExcluded(project) || ProjectModelUtils.isChanging(project);
	}

	/** Compilation units, class files and packages are handed on; anything above is walked. */
	void visit(IJavaElementDelta delta) {
		IJavaElement element = delta.getElement();
		int type = element.getElementType();
		// A changed package is walked rather than handed on, so its units are handled one by one;
		// an added or removed package goes on as a whole.
		if (type == IJavaElement.COMPILATION_UNIT || type == IJavaElement.CLASS_FILE
				|| (type == IJavaElement.PACKAGE_FRAGMENT && delta.getKind() != IJavaElementDelta.CHANGED)) {
			if (element.getJavaProject() == null) {
				return;
			}
			IProject project = element.getJavaProject().getProject();
			Task task = new UpdateTask(this, project, element);
			// Removals remove the element; additions, and changes flagged F_CONTENT or
			// F_FINE_GRAINED, update it; other changes of a unit do nothing.
			if (delta.getKind() == IJavaElementDelta.REMOVED) {
				// The dependant map is rebuilt for each handled element by scanning every
				// workspace project.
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
		// Only direct requirements are recorded: if B requires A and C requires B, the map holds A
		// to {B} and B to {C}, so a change in A reaches B but not C.
		HashMap result = new HashMap();
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			IProject dependent = projects[i];
			// Closed projects add no dependants, though a closed project can still be a key when
			// an open one requires it.
			if (!dependent.isOpen()) {
				continue;
			}
			IJavaProject javaProject = JavaCore.create(dependent);
			try {
				// JavaCore.create gives a handle even for a project without the Java nature;
				// exists() is then false and nothing is added.
				String[] required = javaProject.exists() ? javaProject.getRequiredProjectNames() : new String[0];
				for (int j = 0; j < required.length; j++) {
					// Resource handles are equal when their paths match, so a later lookup by the
					// changed element's project finds this entry.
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

	public static abstract class ElementListener implements IElementChangedListener {
		public ElementChangeHandler handler;
		private final JavaResourceChangeListener owner;

		public ElementListener(JavaResourceChangeListener owner) {
			this.owner = owner;
		}

		public void unregister() {
			JavaCore.removeElementChangedListener(this);
		}

		public IProject findProject(IJavaElementDelta delta) {
			// Depth-first: the element's own project if it has one, else the first found under the
			// affected children, then under the changed children, else null; the Java model root
			// has no project, so workspace-level deltas resolve through children.
			IJavaProject jp = delta.getElement().getJavaProject();
			if (jp != null) {
				return jp.getProject();
			}

			IJavaElementDelta[] affected = delta.getAffectedChildren();
			for (int i = 0; i < affected.length; i++) {
				IProject project = findProject(affected[i]);
				if (project != null) {
					return project;
				}
			}
			IJavaElementDelta[] changed = delta.getChangedChildren();
			for (int i = 0; i < changed.length; i++) {
				IProject project = findProject(changed[i]);
				if (project != null) {
					return project;
				}
			}
			return null;
		}

		public void elementChanged(ElementChangedEvent event) {
			// The whole event is kept or dropped on the first project found, even if it touches
			// several; each task checks its projects again.
			IProject project = findProject(event.getDelta());
			if (owner.shouldIgnore(project)) {
				return;
			}
			Display.getDefault().asyncExec(new Runnable() {
				private final ElementChangedEvent changedEvent;

				{
					this.changedEvent = event;
				}

				public void run() {
					dispatchEvent(changedEvent);
				}

			});
		}

		public void dispatchEvent(ElementChangedEvent event) {
			IJavaElementDelta delta = (IJavaElementDelta) event.getSource();
			try {
				switch (delta.getKind()) {
				case IJavaElementDelta.ADDED:
					handler.added(delta);
					break;
				case IJavaElementDelta.REMOVED:
					handler.removed(delta);
					break;
				case IJavaElementDelta.CHANGED:
					handler.changed(delta);
					break;
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/*
	 * Class that represents a unit task
	 */
	public static abstract class Task {

		public boolean done;
		public IProject project;
		public IJavaElement element;
		private final JavaResourceChangeListener owner;

		
		public Task(JavaResourceChangeListener owner, IProject project, IJavaElement element) {
			super();
			this.owner = owner;
			done = false;
			this.project = project;
			this.element = element;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Task)) {
				return false;
			}
			Task task = (Task) o;
			// Equal when done state, element and project all match.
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
			// The own project comes first, then each direct dependant in set order, each checked
			// separately, so an ignored base does not block its dependants.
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
			// Mirrors applyToProjects; with no map entry only the own project is touched.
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

	public static class UpdateTask extends Task {
		
		private final JavaResourceChangeListener owner;
		
		public UpdateTask(JavaResourceChangeListener owner, IProject project, IJavaElement element) {
			// The primary element is kept, so a change reported on a working copy acts on the
			// underlying element.
			super(owner, project, element.getPrimaryElement());
			this.owner = owner;
		}

		@Override
		public void apply(ProjectSession session) {
			session.update(element, true);
		}

		@Override
		public void remove(ProjectSession session) {
			session.remove(element);
		}
	}
}
