// Stand-in for the core modelling program (not rebuilt): writes an exported UML resource to a file.
package com.obvelin.uml.common.exchange;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.uml2.uml.resource.UMLResource;

public interface IExporter {
	IOptionSetting getSetting();

	void execute(UMLResource resource, IPath path, IProgressMonitor monitor);
}
