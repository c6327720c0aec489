package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.ClassDiagramOptions;
import com.obvelin.uml.ui.editors.editmodel.options.OptionsFactory;

import java.util.Arrays;

/**
 * Creates class diagram options that follow every dependency kind, as DependencySelectionPage checks them all at
 * first.
 */
public class DiagramOptionsProvider {

	public static ClassDiagramOptions createOptions() {
		ClassDiagramOptions options = OptionsFactory.eINSTANCE.createClassDiagramOptions();
		OptionsApplier.apply(options, Arrays.asList(DependencySelectionPage.DEPENDENCY_KINDS));
		return options;
	}
}
