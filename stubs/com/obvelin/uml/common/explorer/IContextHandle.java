// Stand-in for the core modelling program (not rebuilt): what model code may ask of the project it works on.
package com.obvelin.uml.common.explorer;

import com.obvelin.uml.common.bridges.IBridge;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IContextHandle {
	IProject getProject();

	Collection findAllFiles(String[] extension, boolean recursive);

	IFile getFile(String absoluteFileName);

	IProgressMonitor getNullProgressMonitor();

	IBridge getBridge();
}
