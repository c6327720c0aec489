package com.obvelin.uml.support;

import com.obvelin.uml.EditionLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Classifier;

/**
 * Static access to the UML model session of each project. The session is created once per
 * project by the edition and kept.
 */
public class ProjectModelUtils {
	private static final Map sessions = new HashMap();

	private static final Set changing = new HashSet();

	public static synchronized ProjectSession sessionFor(IProject project) {
		ProjectSession session = (ProjectSession) sessions.get(project);
		if (session == null) {
			session = EditionLoader.getEdition().createProjectSession(project, new NullProgressMonitor());
			sessions.put(project, session);
		}
		return session;
	}

	public static void handleRemoved(IProject project, IJavaElement element) {
		sessionFor(project).remove(element);
	}

	/** Projects that are closed or not Java projects have no UML model. */
	public static boolean isExcluded(IProject project) {
		try {
			return !project.isOpen() || !project.hasNature(JavaCore.NATURE_ID);
		} catch (Exception e) {
			return true;
		}
	}

	/** The user can only be asked while the workbench runs. */
	public static boolean isPromptEnabled() {
		return PlatformUI.isWorkbenchRunning();
	}

	/** Marks the project as being changed by the plug-in itself, so its Java events are skipped. */
	public static synchronized void beginChange(IProject project) {
		changing.add(project);
	}

	public static synchronized void endChange(IProject project) {
		changing.remove(project);
	}

	public static synchronized boolean isChanging(IProject project) {
		return changing.contains(project);
	}

	/** The classifier of the project's model that stands for the Java type. */
	public static Classifier findClassifier(IProject project, IType type) {
		return DependencyResolver.resolveClassifier(project, type);
	}

	/**
	 * Brings the described profile to the project's UML model: the session maps the Java project
	 * again, and the model repository applies the profiles of the project description.
	 */
	public static void addProfile(IProject project, com.obvelin.uml.project.properties.ProfileDescription description) {
		refreshModel(project);
	}

	public static void removeProfile(IProject project, com.obvelin.uml.project.properties.ProfileDescription description) {
		refreshModel(project);
	}

	private static void refreshModel(IProject project) {
		if (!isExcluded(project))
			sessionFor(project).update(JavaCore.create(project), false);
	}
}
