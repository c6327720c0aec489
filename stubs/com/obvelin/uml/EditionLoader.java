// Stand-in for the core modelling program (not rebuilt): finds the edition plug-in through the core's extension point "edition".
package com.obvelin.uml;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class EditionLoader {
	private static IEclipseUMLEditionExtension edition;

	/** The first edition class contributed to the extension point. */
	public static synchronized IEclipseUMLEditionExtension getEdition() {
		if (edition == null) {
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
					UMLPlugin.getDefault().getBundle().getSymbolicName(), "edition");
			for (int i = 0; i < elements.length && edition == null; i++) {
				try {
					edition = (IEclipseUMLEditionExtension) elements[i].createExecutableExtension("class");
				} catch (CoreException e) {
					UMLPlugin.getDefault().getLog().log(e.getStatus());
				}
			}
		}
		return edition;
	}
}
