package com.obvelin.uml.support;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;

/**
 * One step of an edit that an {@link OperationRunner} carries out in phases: preRun, run, postRun.
 */
public interface ProgressOperation {

	boolean isSatisfied();

	void setEnabled(boolean enabled);

	void preRun(IProgressMonitor monitor) throws JavaModelException;

	void run(IProgressMonitor monitor) throws JavaModelException;

	void postRun(IProgressMonitor monitor) throws JavaModelException;

	void cancel(IProgressMonitor monitor);

	void handleError(Exception e);

	ModelTarget getActiveTarget();
}
