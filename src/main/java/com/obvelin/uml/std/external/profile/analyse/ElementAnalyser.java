package com.obvelin.uml.std.external.profile.analyse;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;

/**
 * Analyses the Java members of a project for a profile: it may rewrite a member's javadoc and
 * names the stereotypes ("Profile::Stereotype") to apply to it.
 */
public interface ElementAnalyser {

	void init(IJavaProject project, IProgressMonitor monitor);

	void analyse(IMember member) throws Exception;

	void setJavadoc(String javadoc);

	String getJavadoc();

	Collection getAddedStereotypes();

	void clearStereotypes();

	void dispose();
}
