/*
 * Runs as a progress operation in three phases: preRun does nothing, run calls updateModel (empty
 * here, for subclasses), and postRun calls updateJava, which writes the edited element's
 * annotation back into its Java source. updateJava reads the annotation from the editor context.
 * It writes through the target when that target is a CompilationUnitModifier; otherwise it makes a
 * modifier on the binding's compilation unit and commits that itself. setEnabled(false) turns the
 * Java step into a no-op through isSkipped.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;

import java.util.HashSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;

/**
 * The operation that writes one edited element: run updates the UML model, postRun the Java source.
 * The common Java step writes the element's annotation into its Javadoc, through the given target or
 * through a modifier of its own that it commits.
 */
public abstract class AbstractSynchronizer implements ProgressOperation {

	/**
	 * The editor context that supplies the annotation and the binary flag; isSatisfied is true
	 * only when it is non-null.
	 */
	private final EditorContext dataSource;

	private final ModelTarget target;

	private boolean enabled = true;

	public AbstractSynchronizer(EditorContext dataSource) {
		// With no target, updateJava always builds and commits its own modifier.
		this(dataSource, null);
	}

	public AbstractSynchronizer(EditorContext dataSource, ModelTarget target) {
		this.dataSource = dataSource;
		this.target = target;
	}

	public EditorContext getDataSource() {
		return dataSource;
	}

	public boolean isSkipped() {
		return !enabled;
	}

	public boolean isSatisfied() {
		return dataSource != null;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void preRun(IProgressMonitor monitor) throws JavaModelException {
	}

	public void run(IProgressMonitor monitor) throws JavaModelException {
		updateModel(monitor);
	}

	public void postRun(IProgressMonitor monitor) throws JavaModelException {
		updateJava(monitor);
	}

	public void updateModel(IProgressMonitor monitor) throws JavaModelException {
	}

	public void updateJava(IProgressMonitor monitor) throws JavaModelException {
		// Left alone when disabled or when the context reports a binary element; dataSource must
		// be non-null past this point.
		if (isSkipped() || dataSource.isBinary())
			return;
		IModelAnnotation annotation = dataSource.getAnnotation();
		IJavaBinding binding = annotation == null ? null : annotation.getJavaBinding();
		if (binding == null || !binding.canUpdate())
			return;
		// A modifier passed in as target is shared, so changes go into it and committing is left
		// to its owner; only a modifier made here is committed below.
		CompilationUnitModifier modifier = target instanceof CompilationUnitModifier ? (CompilationUnitModifier) target : null;
		if (modifier == null) {
			ICompilationUnit unit = JavaTypeUtil.getCompilationUnit(binding.getElement());
			if (unit == null)
				return;
			modifier = new CompilationUnitModifier(unit);
		}
		// Commits only when the annotation reports a change and the modifier was made here, never
		// the caller's target.
		if (annotation.updateJavaAnnotation(modifier, new HashSet(), monitor) && modifier != target)
			modifier.commit(true, false, monitor);
	}

	public void cancel(IProgressMonitor monitor) {
	}

	public void handleError(Exception e) {
		ErrorLogger.logException(e);
	}

	public ModelTarget getActiveTarget() {
		return target;
	}
}
