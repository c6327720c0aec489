// Stand-in for the core modelling program (not rebuilt): queues Javadoc changes of one compilation unit and commits them.
package com.obvelin.uml.common.java.annotations;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;

public interface ICompilationUnitModifier {
	void setJavadoc(IJavaElement element, String javadoc);

	void commit(boolean force, boolean option, IProgressMonitor monitor) throws JavaModelException;

	void addPostCommitAction(Runnable action);

	void setMerge(boolean merge);

	boolean removeAllTags(String prefix);
}
