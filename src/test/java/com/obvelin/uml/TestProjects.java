package com.obvelin.uml;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Makes Java projects in the test workspace: a source folder "src", the running JRE, output "bin".
 */
public final class TestProjects {
	private TestProjects() {
	}

	/**
	 * A new open Java project; an older project of the same name is deleted first. The workbench runs first, since
	 * the plug-in's Java change listener reaches the display.
	 */
	public static IJavaProject create(String name) throws Exception {
		TestWorkbench.ensureRunning();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		IProjectDescription d = project.getDescription();
		d.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(d, null);
		IJavaProject jp = JavaCore.create(project);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		jp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaRuntime.getDefaultJREContainerEntry() }, project.getFullPath().append("bin"), null);
		return jp;
	}

	/** Adds (or replaces) a compilation unit "pkg/Name.java" with the given source. */
	public static ICompilationUnit addClass(IJavaProject jp, String pkg, String name, String source) throws Exception {
		IFolder src = jp.getProject().getFolder("src");
		IPackageFragment fragment = jp.getPackageFragmentRoot(src).createPackageFragment(pkg, true, null);
		return fragment.createCompilationUnit(name + ".java", source, true, null);
	}

	/** A full build; answers the project. */
	public static IJavaProject build(IJavaProject jp) throws Exception {
		jp.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
		return jp;
	}

	/** The compile errors of the project after a full build, one a line. */
	public static String compileErrors(IJavaProject jp) throws Exception {
		StringBuilder errors = new StringBuilder();
		build(jp);
		for (IMarker marker : jp.getProject().findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE))
			if (marker.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR)
				errors.append(marker.getResource().getName()).append(": ").append(marker.getAttribute(IMarker.MESSAGE, "")).append('\n');
		return errors.toString();
	}
}
