package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;

/**
 * Java project checks and chores of the UML project jobs.
 */
public class JavaProjectSupport {

	public static boolean isJavaProject(IJavaProject javaProject) {
		try {
			return javaProject.exists() && javaProject.getProject().hasNature(JavaCore.NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/** The oldest compliance the Java compiler still knows. */
	public static String oldestCompliance() {
		return JavaCore.getAllJavaSourceVersionsSupportedByCompiler().first();
	}

	/** Projects whose compliance is below the oldest one the compiler knows can be migrated. */
	public static boolean canMigrate(IJavaProject javaProject) {
		String compliance = javaProject.getOption(JavaCore.COMPILER_COMPLIANCE, true);
		return compliance != null && JavaCore.compareJavaVersions(compliance, oldestCompliance()) < 0;
	}

	/** Drops what was built with the old options. */
	public static void migrate(IJavaProject javaProject, IProgressMonitor monitor) throws CoreException {
		cleanJavaProject(javaProject, monitor);
	}

	/** Brings the workspace in step with the project's files on disk. */
	public static void prepareProject(IProject project, IProgressMonitor monitor) {
		try {
			project.refreshLocal(IResource.DEPTH_ONE, monitor);
		} catch (CoreException e) {
			ErrorLogger.log(e);
		}
	}

	public static void prepareJavaProject(IJavaProject javaProject, IProgressMonitor monitor) {
		prepareProject(javaProject.getProject(), monitor);
	}

	public static void cleanJavaProject(IJavaProject javaProject, IProgressMonitor monitor) throws CoreException {
		javaProject.getProject().build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
	}

	public static boolean isGenericsSupported(IJavaProject javaProject) {
		return JavaModelUtil.is50OrHigher(javaProject);
	}
}
