/*
 * Action that shows the Java element behind a selected cycle explorer element in the Package
 * Explorer. It finds the project through the selection's group. A UML Type is mapped to a Java
 * type, and a UML Package is mapped to a Java package by name. The result is revealed in the
 * Package Explorer opened in the active perspective.
 */
package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.jface.action.Action;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Type;

public class RevealInPackageExplorerAction extends Action {

	private ElementGroupKey selection;

	public RevealInPackageExplorerAction(ElementGroupKey selection) {
		super(WizardMessages.LinkToPackageExplorerAction_title);
		this.selection = selection;
		// A null selection is rejected here, so findJavaElement can use the selection without
		// checking it.
		if(selection == null) {
			throw new IllegalStateException("No selection");
		}
	}
	
	private IJavaElement findJavaElement() {
		IProject prj = CycleExplorerHelper.getProjectOfSelection(selection);
		Element element = selection.getElement();
		// Element kinds other than Type and Package give null, which makes run do nothing.
		if(element instanceof Type) {
			return JavaElementLookup.findType(prj, (org.eclipse.uml2.uml.Classifier) element);
		} else if(element instanceof org.eclipse.uml2.uml.Package) {
			return JavaElementLookup.findPackage(prj, ((org.eclipse.uml2.uml.Package) element).getName());
		}
		return null;
		
	}

	public void run() {
		IJavaElement element = findJavaElement();
		// Elements with no Java counterpart are ignored without any message.
		if(element==null) {
			return;
		}
		PackageExplorerPart explorerPart = PackageExplorerPart
				.openInActivePerspective();
		explorerPart.tryToReveal(element);
	}

}
