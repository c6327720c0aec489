// Stand-in for the core modelling program (not rebuilt): opens class diagrams; the diagram editors are not part of this build.
package com.obvelin.uml;

import com.obvelin.uml.ui.editors.editmodel.options.ClassDiagramOptions;

import org.eclipse.jdt.core.IJavaElement;

public class UMLDiagramUI {

	public static void openClassDiagram(IJavaElement element, ClassDiagramOptions options) {
	}
}
