/*
 * Wraps a lazily created model annotation and exposes its stereotypes, tagged values, description,
 * dependencies and generated Javadoc text to an editor. Every accessor goes through getAnnotation,
 * which calls the subclass's createAnnotation on first use, so the annotation is not null once it
 * has been read. setAnnotation and mergeJavadoc both install a working copy. mergeJavadoc first
 * carries over the UML tags found in the previous annotation's Javadoc. The stereotype and
 * dependency setters rebuild their entries from a map of names to attribute maps through the
 * annotation factory.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.DependencyKind;
import com.obvelin.uml.common.java.annotations.IDependencyAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.jdt.JavadocHelper;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.common.utils.Properties;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;

public abstract class AbstractAnnotatedElement implements EditorContext {
	private IProject project;

	private IModelAnnotation annotation;

	public String getStereotypeString() {
		Collection names = getAnnotation().getStereotypeNames();
		// An annotation with no stereotype names yields null rather than an empty merged string.
		if (names.isEmpty())
			return null;
		return HelperFactory.stereotypeString.merge(names);
	}

	public Map getStereotypes() {
		return getAnnotation().getStereotypes();
	}

	public String getJavadocComment(Set names) {
		// Combines the annotation's default comment, the description (never null, see
		// getDescription) and the tag text produced for the given dependency names.
		return JavadocHelperFactory.mergeJavaDocAnnotation(getAnnotation()
				.getDefaultComment(), getDescription(), toComment(names));
	}

	/**
	 * Merges the tags of the current Javadoc into the given annotation and
	 * uses it from then on.
	 */
	public void mergeJavadoc(IModelAnnotation annotation) {
		// With no annotation yet there is no old Javadoc to read, so the new annotation is
		// installed as given.
		if (this.annotation != null) {
			String oldJavadoc = this.annotation.getJavaBinding().getJavadoc();
			JavadocHelper javadoc = JavadocHelperFactory
					.fromJavadoc(oldJavadoc);
			// Tags are merged only when the old Javadoc parses and yields UML tags; otherwise the
			// new annotation replaces the old one unchanged.
			if (javadoc != null) {
				List tags = JavadocTags.getUmlTags(javadoc);
				if (tags != null) {
					annotation.merge(tags);
				}
			}
		}
		setAnnotation(annotation);
	}

	/** The element's current Javadoc description: what the Javadoc tab shows and, untouched, writes back. */
	public String getDescription() {
		String description = getAnnotation().getDescription();
		// Null is mapped to an empty string, so callers can concatenate or compare the result
		// without a check.
		if (description == null)
			return "";
		return description;
	}

	public void setDescription2(String text) {
		getAnnotation().setDescription(text);
	}

	public Properties getTaggedValues() {
		return getAnnotation().getTaggedValues();
	}

	public void setStereotypes(Map stereotypes) {
		IModelAnnotation annotation = getAnnotation();
		// Clearing first makes this a full replacement: stereotypes missing from the map are
		// dropped. For example, a map holding only A, applied to an element with A and B, leaves
		// only A.
		annotation.clearStereotypes();
		for (Iterator it = stereotypes.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			annotation.putStereotype(name, ModelAnnotationFactory2.instance
					.createStereotypeAnnotation(name, (Map) stereotypes
							.get(name)));
		}
	}

	/**
	 * Try to update a dependency
	 * 
	 * @param sourceName
	 * @param kind
	 * @param stereotypes
	 */
	public void setDependency(String sourceName, DependencyKind kind,
			Map stereotypes) {
		IModelAnnotation annotation = getAnnotation();
		IDependencyAnnotation dependency = getAnnotation()
				.findDependencyAnnotation(sourceName, kind);
		// A dependency with this source and kind is reused if present; otherwise a new one is
		// created and attached. Repeated calls therefore never add a second dependency for the
		// same pair.
		if (dependency == null) {
			dependency = new DependencyAnnotationImpl(sourceName);
			dependency.setKind(kind);
			annotation.addDependences(dependency);
		}
		dependency.clearStereotypes();
		for (Iterator it = stereotypes.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			dependency.addStereotypes(ModelAnnotationFactory2.instance
					.createStereotypeAnnotation(name, (Map) stereotypes
							.get(name)));

		}
	}

	public void addStereotype(String stereotype) {
		// Because setStereotypes clears first, adding one stereotype replaces all existing ones
		// with this single entry that has no attributes.
		if (stereotype == null || stereotype.equals(""))
			return;
		Map stereotypes = ModelRefresher.createMap();
		stereotypes.put(stereotype, Collections.EMPTY_MAP);
		setStereotypes(stereotypes);
	}

	public void setTaggedValues(Properties tags) {
		getAnnotation().setTaggedValues(tags);
	}

	/**
	 * @param project The project to set.
	 */
	public void setProject(IProject project) {
		this.project = project;
	}

	public IProject getProject2() {
		return project;
	}

	/**
	 * @return Returns the javadoc comment.
	 */
	public String getComment() {
		return toComment(new HashSet());
	}

	/**
	 * @return Returns the javadoc comment.
	 */
	public String toComment(Set deps) {
		String comment = getAnnotation().toString(deps);
		// A tokenizer with the default whitespace delimiters finds no token in text made only of
		// whitespace, so such a comment becomes an empty string.
		StringTokenizer tok = new StringTokenizer(comment);
		if (tok.hasMoreTokens())
			return comment;
		return "";
	}

	/**
	 * Creates a new annotation object.
	 * 
	 * @return IModelAnnotation
	 */
	public abstract IModelAnnotation createAnnotation();

	/**
	 * @return IModelAnnotation
	 */
	public IModelAnnotation getAnnotation() {
		// Created on first access, so subclasses only need to build a fresh annotation in
		// createAnnotation.
		if (annotation == null) {
			annotation = createAnnotation();
		}
		return annotation;
	}

	/**
	 * @param annotation2
	 *            IModelAnnotation
	 */
	public void setAnnotation(IModelAnnotation annotation2) {
		// make sure we aren't wrapping working copies
		if (!annotation2.isWorkingCopy()) {
			this.annotation = annotation2.createWorkingCopy();
		} else {
			this.annotation = annotation2;
		}
	}

	/**
	 * Returns whether the element is locked
	 * 
	 * @return boolean
	 */
	public boolean isLocked() {
		// Always reports unlocked here; subclasses may override this.
		return false;
	}

}
