// Stand-in for the core modelling program (not rebuilt): finds the Java packages behind a merged UML package.
package com.obvelin.uml.common.uml2.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.uml2.uml.NamedElement;

public class MergedPackageHelper {

	/** The source package fragments named like the merged packages. */
	public static List getJavaPackages(IProject project, MergedPackage merged) {
		List result = new ArrayList();
		try {
			IPackageFragment[] fragments = JavaCore.create(project).getPackageFragments();
			for (Iterator it = merged.getPackages().iterator(); it.hasNext();) {
				String name = ((NamedElement) it.next()).getName();
				for (int i = 0; i < fragments.length; i++) {
					if (!fragments[i].isReadOnly() && fragments[i].getElementName().equals(name)) {
						result.add(fragments[i]);
					}
				}
			}
		} catch (JavaModelException e) {
			// no packages
		}
		return result;
	}
}
