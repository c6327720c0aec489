package com.obvelin.uml.support;

import com.obvelin.uml.std.UMLStandardPlugin;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;

/**
 * Resolves a path inside the plug-in bundle (e.g. <code>/resources/j2ee/servers.xml</code>) to a file
 * in the local file system. A path that is no bundle entry is returned as it is.
 */
public final class ResourcePaths {

	private ResourcePaths() {
	}

	public static String toFilePath(String path) {
		UMLStandardPlugin plugin = UMLStandardPlugin.getDefault();
		if (plugin == null || path == null)
			return path;
		URL entry = plugin.getBundle().getEntry(path);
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
