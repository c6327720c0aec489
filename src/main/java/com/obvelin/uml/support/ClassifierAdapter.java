/*
 * Binds an annotation to a Java type or member: gives the element, the member whose Javadoc
 * carries the tags (the accessor for a property tagged on its getter), that Javadoc, and a field's
 * initial value. The no-argument form stands for an element not saved yet and cannot be updated.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IJavaMemberBinding;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.Javadoc;

public class ClassifierAdapter implements IJavaMemberBinding {
	private IMember element;
	private IMember taggedElement;
	private Javadoc initialJavadoc;
	private String initialValue;

	public ClassifierAdapter() {
	}

	public ClassifierAdapter(IMember member) {
		this(member, member);
	}

	public ClassifierAdapter(IField field, IMember taggedMember) {
		this((IMember) field, taggedMember);
	}

	private ClassifierAdapter(IMember member, IMember taggedMember) {
		this.element = member;
		this.taggedElement = taggedMember;
	}

	public IJavaElement getElement() {
		return element;
	}

	public IJavaElement getTaggedElement() {
		return taggedElement;
	}

	public boolean canUpdate() {
		return taggedElement != null;
	}

	public void setInitialValues(Javadoc javadoc, String value) {
		this.initialJavadoc = javadoc;
		this.initialValue = value;
	}

	/** The Javadoc node of the tagged member, or null. */
	public Javadoc getJavadocNode() {
		if (initialJavadoc != null)
			return initialJavadoc;
		return taggedElement == null ? null : JavadocHelperFactory.getJavadoc(taggedElement);
	}

	public String getJavadoc() {
		return JavadocHelperFactory.getText(getJavadocNode());
	}

	public String getDefaultValue() {
		if (initialValue != null)
			return initialValue;
		if (!(element instanceof IField) || !element.exists())
			return null;
		try {
			ISourceRange range = element.getSourceRange();
			ISourceRange name = element.getNameRange();
			String source = element.getSource();
			if (source == null || range == null || name == null)
				return null;
			source = source.substring(name.getOffset() + name.getLength() - range.getOffset());
			int eq = source.indexOf('=');
			if (eq < 0)
				return null;
			String value = source.substring(eq + 1).trim();
			if (value.endsWith(";"))
				value = value.substring(0, value.length() - 1).trim();
			return value;
		} catch (JavaModelException e) {
			return null;
		}
	}
}
