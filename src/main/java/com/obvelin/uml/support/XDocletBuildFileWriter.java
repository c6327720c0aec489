/*
 * Generates an Ant build file that runs XDoclet tasks and writes it into a project.
 * generateBuildXml builds the text in a fixed order: a classpath path element, then one target
 * holding optional mkdir steps, a taskdef for each typed task and the task elements themselves.
 * writeBuildFile encodes that text as UTF-8 into the file named by getBuildFilePath. The classpath
 * combines every jar in fileSetDir with the project's variable and library entries. Attribute
 * values in the classpath and task elements pass through escapeAttribute, while task names,
 * taskdef class names and mkdir paths are written as they are.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;

public class XDocletBuildFileWriter {

	public static final String TARGET_NAME = "generate";

	public static final String BUILD_FILE_NAME = "xdoclet.xml";

	/**
	 * The id shared by the path element and each taskdef's classpathref, which links task classes
	 * to the generated classpath.
	 */
	public static final String CLASSPATH_ID = "xdoclet.classpath";

	/** The output directory for files. */
	public String directory;

	/**
	 * The directory whose *.jar files form the first part of the classpath.
	 */
	private String fileSetDir;


	public XDocletBuildFileWriter(String fileDir, String directory) {
		this.fileSetDir = fileDir;
		this.directory = directory;
	}

	public boolean hasBuildFile(IProject project) {
		IFile file = project.getFile(getBuildFilePath());
		return file.exists();
	}

	public void writeBuildFile(IProject project, TypedNamedItem[] tasks) {
		final IFile build = project.getFile(getBuildFilePath());
		// The file is ensured first because setContents needs an existing file to replace.
		ProjectFileFinder.ensureFile(build.getFullPath().toOSString(), true);
		try {
			InputStream stream = new ByteArrayInputStream(generateBuildXml(
					JavaCore.create(project), tasks, getMkdirDirs()).getBytes(StandardCharsets.UTF_8));
			build.setContents(stream, true, true, null);
		} catch (CoreException e) {
			// Write failures are shown to the user and logged; nothing is rethrown.
			MessageDialog.openError(UMLPlugin.getShell(),
					ResourceMessages.getMessageById(51), e.getMessage());
			ErrorLogger.log(e);
		}
	}

	/**
	 * Returns the directories to automatically mkdir in the build file.
	 * 
	 * @return String[]
	 */
	public String[] getMkdirDirs() {
		// Null means no mkdir steps; generateBuildXml allows for null.
		return null;
	}

	/**
	 * Returns the path where the build file will be generated.
	 * 
	 * @return String
	 */
	public String getBuildFilePath() {
		// For example, directory "gen" gives "gen/xdoclet.xml" where the separator is '/', and the
		// path is resolved relative to the project.
		return directory + File.separatorChar + BUILD_FILE_NAME;
	}
	/**
	 * Generates the build XML file to be used.
	 * 
	 * @param project
	 *            JavaProject
	 * @param tasks
	 *            the tasks to configure
	 * @param mkdirs
	 *            the directories that should be made automatically.
	 * @return String the XML build file string.
	 */
	public String generateBuildXml(IJavaProject project,
			TypedNamedItem[] tasks, String[] mkdirs) {
		StringBuffer buffer = new StringBuffer(2000);

		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("\n<project name=\"...\" default=\"").append(TARGET_NAME).append(
				"\" basedir=\"..\">\n");
		appendClasspath(project, buffer);
		buffer.append("<target name=\"").append(TARGET_NAME).append(
				"\" description=\"").append(TARGET_NAME).append("\">\n");

		// The null check in the loop condition is what lets getMkdirDirs return null.
		for (int i = 0; mkdirs != null && i < mkdirs.length; ++i)
			buffer.append("<mkdir dir=\"").append(mkdirs[i]).append("\"/>");

		appendTaskDefs(buffer, tasks);

		// Every array element must be a ModelNode at runtime, because appendElements casts each
		// one.
		appendElements(buffer, Arrays.asList(tasks));

		buffer.append("</target>\n");
		buffer.append("</project>\n");

		return buffer.toString();
	}


	/**
	 * Appends the tasks to the build XML file.
	 * 
	 * @param buffer
	 *            StringBuffer
	 * @param tasks
	 *            the tasks to append.
	 */
	public void appendElements(StringBuffer buffer, List tasks) {
		for(Iterator it = tasks.iterator(); it.hasNext();) {
			ModelNode task = (ModelNode) it.next();
			// A disabled node is dropped together with all its children.
			if (!task.isEnabled())
				continue;
			List attributes = task.getAttributes();
			List children = task.getChildren();
			
			buffer.append('<').append(task.getName()).append(' ');
			
			for (Iterator iter = attributes.iterator(); iter.hasNext();) {
				AttributeDefinition attr = (AttributeDefinition) iter.next();
				// An attribute is written when it is marked used or when its type is FIXED.
				if (attr.isUsed() || attr.getType().equals("FIXED"))
					buffer.append(attr.getId()).append("=\"").append(
							escapeAttribute(attr.getValue())).append('"').append(' ');
			}		
			
			// Nodes without children close as empty elements; others recurse, nesting their
			// children the same way at any depth.
			if (children.size() == 0) {
				buffer.append("/>\n");
			} else {
				buffer.append(">\n");
				appendElements(buffer, children);
				buffer.append("</").append(task.getName()).append(">\n");
			}
		}
	}


	/**
	 * Adds the build file's classpath.
	 * 
	 * @param project
	 *            IJavaProject
	 * @param buffer
	 *            StringBuffer
	 */
	public void appendClasspath(IJavaProject project, StringBuffer buffer) {
		buffer.append("<path id=\"").append(CLASSPATH_ID).append("\">\n");
		buffer.append("<fileset dir=\"").append(escapeAttribute(fileSetDir)).append("\">\n");
		buffer.append("<include name=\"*.jar\"/>\n");
		buffer.append("</fileset>\n");

		try {
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IClasspathEntry[] entries = project.getRawClasspath();
			for (int i = 0; i < entries.length; ++i) {
				int kind = entries[i].getEntryKind();
				// Variable entries are resolved to their real path; if resolution gives null, the
				// entry is left out.
				if (kind == IClasspathEntry.CPE_VARIABLE) {
					IClasspathEntry var = JavaCore
							.getResolvedClasspathEntry(entries[i]);
					if (var != null)
						buffer.append("<pathelement path=\"").append(
								escapeAttribute(var.getPath())).append("\"/>\n");
				} else if (kind == IClasspathEntry.CPE_LIBRARY) {
					// Library paths found in the workspace become file-system locations; otherwise
					// the raw entry path is used. Entries of other kinds add nothing.
					IResource resource = root.findMember(entries[i].getPath());
					if (resource != null && resource.exists())
						buffer.append("<pathelement path=\"").append(
								escapeAttribute(resource.getLocation())).append("\"/>\n");
					else
						buffer.append("<pathelement path=\"").append(
								escapeAttribute(entries[i].getPath())).append("\"/>\n");
				}
			}
		} catch (JavaModelException e) {
			// A failure reading the classpath is logged and the path element is still closed,
			// leaving only the jar fileset.
			ErrorLogger.log(e);
		}
		buffer.append("</path>\n");
	}

	/**
	 * Adds the task defs
	 * 
	 * @param buffer
	 *            StringBuffer
	 * @param tasks
	 *            the tasks to define
	 */
	private static void appendTaskDefs(StringBuffer buffer, TypedNamedItem[] tasks) {
		for (int i = 0; i < tasks.length; i++) {
			TypedNamedItem descriptor = tasks[i];
			// Only tasks with a type get a taskdef.
			if (descriptor.getType() != null) {
				buffer.append("<taskdef classpathref=\"").append(
						CLASSPATH_ID).append("\" ");
				buffer.append("name=\"").append(descriptor.getName()).append(
						"\" ");
				buffer.append("classname=\"").append(descriptor.getType())
						.append("\"/>\n");
			}
		}
	}

	private static String escapeAttribute(Object value) {
		return ConfigXmlIo.escapeXml(String.valueOf(value));
	}

}
