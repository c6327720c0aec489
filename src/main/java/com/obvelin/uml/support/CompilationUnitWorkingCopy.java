package com.obvelin.uml.support;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Makes compilation units working copies, so edits stay in memory until committed.
 */
public class CompilationUnitWorkingCopy {

	public static final CompilationUnitWorkingCopy instance = new CompilationUnitWorkingCopy();

	public void ensureWorkingCopy(ICompilationUnit unit, IProgressMonitor monitor) throws JavaModelException {
		if (!unit.isWorkingCopy())
			unit.becomeWorkingCopy(monitor);
	}
}
