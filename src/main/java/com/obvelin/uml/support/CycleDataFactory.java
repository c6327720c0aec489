package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.ClassDiagramOptions;
import com.obvelin.uml.ui.editors.editmodel.options.CycleType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Creates cycle analyses. The level (package or classifier) and the followed dependency kinds are kept in the
 * options, so a stored analysis can be run again from its scope and options alone.
 */
public class CycleDataFactory {

	/** Option set when an analysis works on packages. */
	public static final String PACKAGE_LEVEL = "cycle.level.package"; //$NON-NLS-1$

	public static CycleData create(CycleType type, IJavaProject project, IJavaElement scope, ClassDiagramOptions options) {
		options.setOption(PACKAGE_LEVEL, CycleType.PACKAGE.equals(type));
		return new CycleData(scope, options, createAnalysis(scope.getHandleIdentifier(), project, options));
	}

	public static CycleAnalysis createAnalysis(String scope, IJavaProject project, ClassDiagramOptions options) {
		IJavaElement element = scope == null ? project : JavaCore.create(scope);
		List kinds = new ArrayList();
		for (String kind : DependencySelectionPage.DEPENDENCY_KINDS) {
			if (options.getOption(kind))
				kinds.add(kind);
		}
		return new CycleAnalysis(project, element, options.getOption(PACKAGE_LEVEL), kinds);
	}
}
