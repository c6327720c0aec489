/*
 * Runs a chain of ElementAnalysers over every compilation unit in the project's source roots and
 * rewrites member Javadoc from their output. analyse runs three phases in order: init each
 * analyser with the project, walk the package fragments, then dispose each analyser, each phase
 * starting its own task on the same monitor. Within a unit, every member's description passes
 * through the analysers in turn. Collected stereotype ids are added to the UML annotation, and the
 * merged Javadoc goes through one CompilationUnitModifier committed once per changed unit.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.common.utils.StringUtil;
import com.obvelin.uml.std.external.profile.analyse.ElementAnalyser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.Javadoc;

public class JavadocAnalysisRunner {

	private IJavaProject javaProject;

	public JavadocAnalysisRunner(IJavaProject project) {
		this.javaProject = project;
	}
	public void analyse(ElementAnalyser[] analysers, IProgressMonitor monitor) {
		initAnalysers(analysers, monitor);
		analyseProjectRoots(analysers, monitor);
		disposeAnalysers(analysers, monitor);
	}

	private void disposeAnalysers(ElementAnalyser[] analysers,
			IProgressMonitor monitor) {
		monitor.beginTask(ResourceMessages
				.getMessageById(575),
				analysers.length);
		for (int i = 0; i < analysers.length; i++) {
			analysers[i].dispose();
			monitor.worked(1);
		}
	}

	private void initAnalysers(ElementAnalyser[] analysers,
			IProgressMonitor monitor) {
		monitor.beginTask(ResourceMessages
				.getMessageById(576), analysers.length);
		for (int i = 0; i < analysers.length; i++) {
			analysers[i].init(javaProject, monitor);
			monitor.worked(1);
		}
	}

	private void analyseProjectRoots(ElementAnalyser[] analysers,
			IProgressMonitor monitor) {
		try {
			IPackageFragmentRoot[] roots = javaProject
					.getPackageFragmentRoots();
			// Total work is the number of direct children of the source roots, matching the single
			// worked tick per package fragment in analyseElements; binary roots are skipped.
			int count = 0;
			for (int i = 0; i < roots.length; i++) {
				IPackageFragmentRoot root = roots[i];
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE)
					count += root.getChildren().length;
			}
			monitor.beginTask(ResourceMessages
					.getMessageById(577), count);
			for (int i = 0; i < roots.length; i++) {
				IPackageFragmentRoot root = roots[i];
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE) {
					analyseElements(analysers, root.getChildren(), monitor);
				}
			}
		} catch (JavaModelException e) {
			ErrorLogger.log(e);
		} finally {
			// done runs even after a JavaModelException, which is only logged.
			monitor.done();
		}
	}

	private void analyseElements(ElementAnalyser[] analysers,
			IJavaElement[] children, IProgressMonitor monitor)
			throws JavaModelException {
		for (int i = 0; i < children.length; i++) {
			IJavaElement element = children[i];
			// A failure on one element is logged and the loop moves on to the next sibling.
			try {
				// Package fragments recurse into their children; element kinds other than
				// fragments and units are ignored.
				if (element.getElementType() == IJavaElement.PACKAGE_FRAGMENT) {
					monitor.setTaskName(ResourceMessages.formatMessage(578, element.getElementName()));				
					monitor.worked(1);
					analyseElements(analysers, ((IPackageFragment) element)
							.getChildren(), monitor);
				} else if (element.getElementType() == IJavaElement.COMPILATION_UNIT) {
					analyseUnit(analysers, (ICompilationUnit) element, monitor);
				}
			} catch (JavaModelException e) {
				ErrorLogger.log(e);
			}
		}
	}

	private void analyseUnit(ElementAnalyser[] analysers, ICompilationUnit unit,
			IProgressMonitor monitor) throws JavaModelException {
		IType type = unit.findPrimaryType();
		// units without a primary type (e.g. package-info.java) have no members to analyse
		if (type == null) {
			return;
		}
		// The primary type itself comes last, after its fields, methods and nested types; members
		// of nested types are not visited.
		List members = new ArrayList();
		members.addAll(Arrays.asList(type.getFields()));
		members.addAll(Arrays.asList(type.getMethods()));
		members.addAll(Arrays.asList(type.getTypes()));
		members.add(type);
		ICompilationUnitModifier modifier = new CompilationUnitModifier(unit);
		modifier.setMerge(false);
		boolean isDirty = false;
		for (int i = 0; i < members.size(); i++) {
			IMember member = (IMember) members.get(i);
			Javadoc javadoc = JavadocHelperFactory.getJavadoc(member);
			String oldJavadoc = JavadocHelperFactory.getDescription(javadoc,
					false);
			// Kept as it was so that a member is rewritten only when the chain changed the
			// description or added stereotypes.
			String reference = oldJavadoc;
			String uml_annotation_str = JavadocHelperFactory
					.getUMLAnnotation(javadoc);
			Set addedStereotypes = new HashSet();
			for (int j = 0; j < analysers.length; j++) {
				ElementAnalyser analyser = analysers[j];
				// Analysers are chained: each starts from the description the previous one left,
				// and one that throws still passes on whatever its getJavadoc returns.
				analyser.setJavadoc(oldJavadoc);
				try {
					analyser.analyse(member);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				oldJavadoc = analyser.getJavadoc();
				addedStereotypes.addAll(analyser.getAddedStereotypes());
				// Cleared after collection so this analyser starts the next member with no
				// stereotypes.
				analyser.clearStereotypes();
			}			
			if (!reference.equals(oldJavadoc) || !addedStereotypes.isEmpty()) {
				if (!addedStereotypes.isEmpty()) {
					boolean changed = false;
					StringBuffer buffer = new StringBuffer(100);
					buffer.append(uml_annotation_str).append(StringUtil.END_LINE);
					for (Iterator iter = addedStereotypes.iterator(); iter
							.hasNext();) {
						String uml_id = (String) iter.next();
						// Only non-empty ids containing :: are written, and an id whose tag is
						// already in the buffer is skipped; e.g. Profile::Entity becomes the tag
						// @uml.stereotype uml_id="Profile::Entity".
						if (uml_id.length() == 0 || uml_id.indexOf("::") == -1) {
							continue;
						}
						String cont = new StringBuilder("@uml.stereotype uml_id=\"").append(uml_id).append('\"').toString();
						if (buffer.indexOf(cont) == -1) {
							buffer.append(cont);
							changed = true;
							// A line break follows an added tag only while more ids remain.
							if(iter.hasNext())
								buffer.append(StringUtil.END_LINE);
						}
					}
					if (changed) {
						uml_annotation_str = buffer.toString();
					}
				}
				modifier.setJavadoc(member, JavadocHelperFactory
						.mergeJavaDocAnnotation("", oldJavadoc,
								uml_annotation_str));
				isDirty = true;
			}
		}
		if (isDirty) {
			// Commits once per unit, and only when some member's Javadoc changed.
			modifier.commit(true, false, monitor);
		}
	}
}
