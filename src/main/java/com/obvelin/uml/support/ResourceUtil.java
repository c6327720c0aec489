/*
 * Finds the workspace resource behind an EMF resource's URI, or returns null. A null resource
 * gives null.
 */
package com.obvelin.uml.support;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Finds the workspace resource behind an EMF resource.
 */
public class ResourceUtil {

	public static IResource getWorkspaceResource(Resource resource) {
		if (resource == null) {
			return null;
		}
		URI uri = resource.getURI();
		// A platform resource URI names a workspace path directly.
		if (uri.isPlatformResource()) {
			return ResourcesPlugin.getWorkspace().getRoot().findMember(uri.toPlatformString(true));
		}
		if (uri.isFile()) {
			IResource[] files = ResourcesPlugin.getWorkspace().getRoot()
					.findFilesForLocationURI(new java.io.File(uri.toFileString()).toURI());
			// A file URI is looked up by location in the file system. The first match is returned,
			// since one location can be linked into several projects.
			return files.length > 0 ? files[0] : null;
		}
		// Any other URI is read as a workspace path.
		return ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(uri.toString()));
	}
}
