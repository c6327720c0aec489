package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.ClassDiagramOptions;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;

/**
 * A new cycle analysis of a scope with its settings: runs the analysis and gives its cycles.
 */
public class CycleData {

	private final IJavaElement scope;

	private final ClassDiagramOptions settings;

	private final CycleAnalysis analysis;

	public CycleData(IJavaElement scope, ClassDiagramOptions settings, CycleAnalysis analysis) {
		this.scope = scope;
		this.settings = settings;
		this.analysis = analysis;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		analysis.run(monitor);
	}

	/** The cycles found, as {@link CycleAnalysis#getResults()}. */
	public List getCycles() {
		return analysis.getResults();
	}

	public IResource getResource() {
		return scope.getResource();
	}

	/** The handle identifier of the analysed element. */
	public String getScope() {
		return scope.getHandleIdentifier();
	}

	public ClassDiagramOptions getSettings() {
		return settings;
	}
}
