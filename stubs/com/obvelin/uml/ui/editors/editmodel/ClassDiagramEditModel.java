// Stand-in for the core modelling program (not rebuilt): the edit model of a class diagram.
package com.obvelin.uml.ui.editors.editmodel;

import java.util.ArrayList;
import java.util.List;

public class ClassDiagramEditModel extends GraphicalEditModel {

	private final List preferences = new ArrayList();

	public void addPreference(GraphicalEditModel owner, UMLClassDiagramClassifierPreference preference) {
		preferences.add(preference);
	}
}
