package com.obvelin.uml.support;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Resolves a path inside the plug-in bundle (e.g. <code>/resources/j2ee/servers.xml</code>) to a file
 * in the local file system. A path that is no bundle entry is returned as it is.
 */
public final class ResourcePaths {

	private ResourcePaths() {
	}

	public static String toFilePath(String path) {
		Bundle bundle = FrameworkUtil.getBundle(ResourcePaths.class);
		if (bundle == null || path == null)
			return path;
		URL entry = bundle.getEntry(path);
		if (entry == null)
			return path;
		try {
			return FileLocator.toFileURL(entry).getPath();
		} catch (IOException e) {
			ErrorLogger.log(e);
			return path;
		}
	}
}
