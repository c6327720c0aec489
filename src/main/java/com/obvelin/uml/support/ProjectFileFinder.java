package com.obvelin.uml.support;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/**
 * Finds and creates files of workspace projects.
 */
public class ProjectFileFinder {

	/**
	 * Makes sure the workspace file of the given full path exists, creating it empty together with
	 * its missing folders.
	 */
	public static IFile ensureFile(String fullPath, boolean force) {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(fullPath));
		try {
			ensureContainer(file.getParent(), force);
			if (!file.exists())
				file.create(new ByteArrayInputStream(new byte[0]), force, null);
		} catch (CoreException e) {
			ErrorLogger.log(e);
		}
		return file;
	}

	private static void ensureContainer(IContainer container, boolean force) throws CoreException {
		if (container.exists() || !(container instanceof IFolder))
			return;
		ensureContainer(container.getParent(), force);
		((IFolder) container).create(force, true, null);
	}

	/** The project's files with one of the extensions, in the project folder only or in all its folders. */
	public static java.util.Collection findFiles(org.eclipse.core.resources.IProject project, final String[] extensions,
			final boolean recursive) {
		final java.util.List files = new java.util.ArrayList();
		try {
			project.accept(new org.eclipse.core.resources.IResourceVisitor() {
				public boolean visit(org.eclipse.core.resources.IResource resource) {
					if (resource instanceof IFile) {
						for (int i = 0; i < extensions.length; i++) {
							if (extensions[i].equals(resource.getFileExtension()))
								files.add(resource);
						}
						return false;
					}
					return recursive || resource.getType() == org.eclipse.core.resources.IResource.PROJECT;
				}
			});
		} catch (CoreException e) {
			ErrorLogger.log(e);
		}
		return files;
	}

	/** The workspace file at this absolute file system location, or null. */
	public static IFile findFile(String absoluteFileName) {
		return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(absoluteFileName));
	}
}
