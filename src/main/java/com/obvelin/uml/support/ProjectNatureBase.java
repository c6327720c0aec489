/*
 * Keeps the UML builder in a project's build spec for as long as the project has the UML nature.
 * The platform calls configure and deconfigure on the nature instance after setProject. The static
 * helpers add or remove the nature id or the builder command by rewriting the project description,
 * and answer nature checks without throwing.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.std.UMLProjectNature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The UML nature of a Java project: adding it installs the UML builder, removing it takes the
 * builder away again.
 */
public abstract class ProjectNatureBase implements IProjectNature {
	/**
	 * Compared with each build command's builder name, so it must equal the id the builder is
	 * declared with.
	 */
	public static final String BUILDER_ID = "com.obvelin.uml.std.umlbuilder"; //$NON-NLS-1$

	/**
	 * Set through setProject before configure or deconfigure runs; both act on it.
	 */
	private IProject project;

	public void configure() throws CoreException {
		addBuilder(project);
	}

	public void deconfigure() throws CoreException {
		removeBuilder(project);
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	/** Adds the UML nature to the project. */
	public static void configureProject(IProject project, IProgressMonitor monitor) throws CoreException {
		// Returning here keeps the nature id from being listed twice.
		if (project.hasNature(UMLPlugin.NATURE_ID)) {
			return;
		}
		IProjectDescription description = project.getDescription();
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size, and add
		// would throw UnsupportedOperationException.
		List natures = new ArrayList(Arrays.asList(description.getNatureIds()));
		natures.add(UMLPlugin.NATURE_ID);
		description.setNatureIds((String[]) natures.toArray(new String[natures.size()]));
		// Nothing changes until the edited description is written back to the project.
		project.setDescription(description, monitor);
	}

	/** Removes the UML nature from the project. */
	public static void unconfigureProject(IProject project, IProgressMonitor monitor) throws CoreException {
		// A closed project is left alone, because its description cannot be read.
		if (!project.isOpen()) {
			return;
		}
		IProjectDescription description = project.getDescription();
		List natures = new ArrayList(Arrays.asList(description.getNatureIds()));
		// remove answers false when the id is absent, so the description is written only when it
		// changed.
		if (natures.remove(UMLPlugin.NATURE_ID)) {
			description.setNatureIds((String[]) natures.toArray(new String[natures.size()]));
			project.setDescription(description, monitor);
		}
	}

	/** Puts the UML builder last in the project's build spec, once. */
	public static void addBuilder(IProject project) throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (BUILDER_ID.equals(commands[i].getBuilderName())) {
				return;
			}
		}
		ICommand command = description.newCommand();
		command.setBuilderName(BUILDER_ID);
		// For example, a build spec of [javabuilder] becomes [javabuilder, umlbuilder], with the
		// new command at index commands.length.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		project.setDescription(description, null);
	}

	public static void removeBuilder(IProject project) throws CoreException {
		IProjectDescription description = project.getDescription();
		List commands = new ArrayList(Arrays.asList(description.getBuildSpec()));
		// The loop runs backwards so that removing index i does not shift entries still to be
		// checked, and every duplicate is removed.
		for (int i = commands.size() - 1; i >= 0; i--) {
			if (BUILDER_ID.equals(((ICommand) commands.get(i)).getBuilderName())) {
				commands.remove(i);
			}
		}
		// A shorter list means something was removed; otherwise nothing is written.
		if (commands.size() != description.getBuildSpec().length) {
			description.setBuildSpec((ICommand[]) commands.toArray(new ICommand[commands.size()]));
			project.setDescription(description, null);
		}
	}

	public static boolean hasNature(IProject project, String natureId) {
		try {
			// A null or closed project answers false before hasNature is asked, and a
			// CoreException also gives false.
			return project != null && project.isOpen() && project.hasNature(natureId);
		} catch (CoreException e) {
			return false;
		}
	}

	public static boolean hasUmlNature(IProject project, String natureId) {
		return hasNature(project, natureId);
	}

	public static boolean hasUMLNature(IProject project) {
		return hasNature(project, UMLPlugin.NATURE_ID);
	}

	/** A project is configured once it has the UML nature and its description file. */
	public static boolean isConfigured(IProject project, IProgressMonitor monitor) {
		if (!hasUMLNature(project)) {
			return false;
		}
		// The description file sits at the project root.
		return project.getFile(".umlproject").exists(); //$NON-NLS-1$
	}

	/** Gives the project the UML nature, its builder and its description files. */
	public static void configure(IProject project, IProgressMonitor monitor) {
		UMLProjectNature.configureProject(project, monitor);
	}
}
