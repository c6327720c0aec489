/*
 * Context handle giving mapper code its project, bridge, file lookups and a shared null progress
 * monitor. Project-wide searches are limited to the held project, while single-file lookup goes by
 * absolute name alone.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.bridges.IBridge;
import com.obvelin.uml.common.explorer.IContextHandle;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public class AbstractMapperContext implements IContextHandle {
	public IProject project;
	public IBridge bridge;

	public AbstractMapperContext(IBridge bridge, IProject project) {
		super();
		this.project = project;
		this.bridge = bridge;
	}

	public IProject getProject() {
		return project;
	}

	public Collection findAllFiles(String[] extension, boolean recursive) {
		// The extension array and recursion flag go straight to ProjectFileFinder.
		return ProjectFileFinder.findFiles(project, extension, recursive);
	}

	public IFile getFile(String absoluteFileName) {
		// The project is not consulted, so a file outside it can be returned.
		return ProjectFileFinder.findFile(absoluteFileName);
	}

	public IProgressMonitor getNullProgressMonitor() {
		// Always returns the plugin's single shared monitor instance.
		return UMLPlugin.NULL_MONITOR;
	}

	public IBridge getBridge() {
		return bridge;
	}
}
