package com.obvelin.uml.support;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The XDoclet configuration of a project: the doclet templates and tag sets the profile offers,
 * and the doclets chosen for the project, kept in the project file {@link #CONFIG_FILE_NAME}.
 */
public class ModelContainer {

	public static final String CONFIG_FILE_NAME = ".umlDoclets";

	/** Orders doclets and tasks by name, then by type. */
	public static final Comparator COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			TypedNamedItem i1 = (TypedNamedItem) o1;
			TypedNamedItem i2 = (TypedNamedItem) o2;
			int result = String.valueOf(i1.getName()).compareTo(String.valueOf(i2.getName()));
			return result != 0 ? result : String.valueOf(i1.getType()).compareTo(String.valueOf(i2.getType()));
		}
	};

	private final IProject project;

	private final String templatesPath;

	private final String tagSetPath;

	private TypedNamedItem[] templates;

	private NamedNodeTree[] trees;

	private TypedNamedItem[] classifiers;

	/**
	 * @param templatesPath bundle path or file of the doclet templates
	 * @param tagSetPath bundle path or file of the tag set
	 */
	public ModelContainer(IProject project, String templatesPath, String tagSetPath) {
		this.project = project;
		this.templatesPath = templatesPath;
		this.tagSetPath = tagSetPath;
	}

	public IProject getProject() {
		return project;
	}

	/** The doclet templates the user may add to the project. */
	public TypedNamedItem[] getContext() {
		if (templates == null) {
			templates = new TypedNamedItem[0];
			if (templatesPath != null) {
				try {
					templates = ConfigXmlIo.readDoclets(ResourcePaths.toFilePath(templatesPath)).getAllDoclets();
				} catch (Exception e) {
					ErrorLogger.error(ResourceMessages.getMessageById(84), e);
				}
			}
		}
		return templates;
	}

	/** The tag sets, one tree per namespace. */
	public NamedNodeTree[] getTrees() {
		if (trees == null) {
			trees = new NamedNodeTree[0];
			if (tagSetPath != null) {
				try {
					String file = ResourcePaths.toFilePath(tagSetPath);
					trees = ConfigXmlIo.parseConfig(new File(file).toURI().toString()).getNamespaces();
				} catch (Exception e) {
					ErrorLogger.error(ResourceMessages.getMessageById(249), e);
				}
			}
		}
		return trees;
	}

	public ExtensionParameter findParameter(String name) {
		NamedNodeTree[] all = getTrees();
		for (int i = 0; i < all.length; i++) {
			ExtensionParameter parameter = all[i].findItem(name);
			if (parameter != null) {
				return parameter;
			}
		}
		return null;
	}

	/** The doclets configured for the project. */
	public TypedNamedItem[] getClassifiers() {
		if (classifiers == null) {
			classifiers = new TypedNamedItem[0];
			IFile file = project.getFile(CONFIG_FILE_NAME);
			if (file.exists()) {
				try {
					classifiers = ConfigXmlIo.readDoclets(file.getLocation().toOSString()).getAllDoclets();
				} catch (Exception e) {
					ErrorLogger.error(ResourceMessages.getMessageById(84), e);
				}
			}
		}
		return classifiers;
	}

	public TypedNamedItem[] getEntries() {
		return getClassifiers();
	}

	/** Keeps the given doclets as the project's configuration and writes them to the project file. */
	public void setClassifiers(List list) {
		classifiers = (TypedNamedItem[]) new ArrayList(list).toArray(new TypedNamedItem[list.size()]);
		StringWriter buffer = new StringWriter();
		PrintWriter writer = new PrintWriter(buffer);
		ConfigXmlIo.writeDoclets(classifiers, writer);
		writer.flush();
		IFile file = project.getFile(CONFIG_FILE_NAME);
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(buffer.toString().getBytes("UTF-8"));
			if (file.exists()) {
				file.setContents(in, true, true, null);
			} else {
				file.create(in, true, null);
			}
		} catch (CoreException e) {
			ErrorLogger.logException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			ErrorLogger.logException(e);
		}
	}
}
