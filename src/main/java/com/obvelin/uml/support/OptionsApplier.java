package com.obvelin.uml.support;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Writes the chosen dependency kinds into analysis options (the others switched off) and turns found cycles into stored entries.
 */
public class OptionsApplier {

	public static void apply(com.obvelin.uml.ui.editors.editmodel.options.ClassDiagramOptions options, List kinds) {
		for (String kind : DependencySelectionPage.DEPENDENCY_KINDS)
			options.setOption(kind, kinds.contains(kind));
	}

	public static Collection createCycleEntries(IProject project, List cycles) {
		return CycleCollector.collectGroups(project, cycles);
	}
}
