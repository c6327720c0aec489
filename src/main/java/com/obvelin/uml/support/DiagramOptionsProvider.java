package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.ClassDiagramOptions;
import com.obvelin.uml.ui.editors.editmodel.options.OptionsFactory;

/**
 * Creates empty class diagram options.
 */
public class DiagramOptionsProvider {

	public static ClassDiagramOptions createOptions() {
		return OptionsFactory.eINSTANCE.createClassDiagramOptions();
	}
}
