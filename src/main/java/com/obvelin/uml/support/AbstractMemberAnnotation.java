/*
 * Base of field and method annotations: the @uml.property name, the member's name and type, the
 * association end carried by the member, and the Java element the member is bound to.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.jdt.JavadocHelper.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;

/**
 * Splits tags between this annotation and a separate AssociationEndAnnotation, which then writes
 * the tags in place of this one. getMemberTypeName first runs ensureResolved, which resolves the
 * binding at most once.
 */
public abstract class AbstractMemberAnnotation extends AnnotationBase implements IMemberAnnotation {
	public static final String PROPERTY_TAG = "uml.property";

	/** When set, the property state is kept by this annotation instead. */
	protected IPropertyAnnotation delegate;
	/**
	 * Boolean flags by name; a missing name means the default passed to readFlag, so only values
	 * that differ from it are stored.
	 */
	protected Map flags = new HashMap();

	private String propertyName;
	/**
	 * Becomes true only when a uml.property tag with a name attribute is read; setPropertyName
	 * never changes it.
	 */
	private boolean existingProperty;
	private String memberName;
	private String memberTypeName;
	private IAssociationEndAnnotation associationEnd;
	private boolean resolved;

	public AbstractMemberAnnotation(IModelAnnotation parent, IJavaBinding javaBinding) {
		super(parent, javaBinding);
	}

	@Override
	public void applyTags(List tags) {
		// A null list leaves all state unchanged.
		if (tags == null)
			return;
		List own = new ArrayList();
		List end = new ArrayList();
		for (Iterator it = tags.iterator(); it.hasNext();) {
			Tag tag = (Tag) it.next();
			String name = tag.getName();
			// These three tag names go to the association end; every other tag goes to the base
			// annotation.
			if ("uml.associationEnd".equals(name) || "uml.association".equals(name) || "uml.associationStereotype".equals(name))
				end.add(tag);
			else
				own.add(tag);
		}
		super.applyTags(own);
		// The end is replaced only when association tags are present; otherwise any earlier end is
		// kept.
		if (!end.isEmpty()) {
			associationEnd = new AssociationEndAnnotation(this, getJavaBinding(), end);
		}
	}

	@Override
	public void readTag(Tag tag) {
		// Reads only a uml.property tag that has a name attribute; any other tag is ignored here.
		if (PROPERTY_TAG.equals(tag.getName())) {
			String name = tag.getAttributeValue("name");
			if (name != null) {
				propertyName = name;
				existingProperty = true;
			}
		}
	}

	@Override
	public void appendTags(StringBuffer buf, Set tagNames) {
		// With an association end present, only that end writes its tags, and the base
		// annotation's tags are not appended.
		if (associationEnd != null) {
			((AnnotationNode) associationEnd).appendTags(buf, tagNames);
		} else {
			super.appendTags(buf, tagNames);
		}
	}

	@Override
	public boolean isDirty() {
		return super.isDirty() || (associationEnd != null && associationEnd.isDirty());
	}

	@Override
	public void copyTo(AnnotationNode copy) {
		// The copy gets its own map, so later flag writes on either annotation do not reach the
		// other; the copy must itself be an AbstractMemberAnnotation.
		super.copyTo(copy);
		((AbstractMemberAnnotation) copy).flags = new HashMap(flags);
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String name) {
		// Setting the same name again does not mark the annotation dirty.
		if (areEqual(propertyName, name))
			return;
		propertyName = name;
		setDirty(true);
	}

	public boolean isExistingProperty() {
		return existingProperty;
	}

	public String getMemberName() {
		// Cached after the first successful lookup; while the binding or its element is missing it
		// stays null and is retried on the next call.
		if (memberName == null && getJavaBinding() != null && getJavaBinding().getElement() != null)
			memberName = getJavaBinding().getElement().getElementName();
		return memberName;
	}

	public void setMemberName(String name) {
		memberName = name;
	}

	public String getMemberTypeName() {
		ensureResolved();
		return memberTypeName;
	}

	public void setMemberTypeName(String name) {
		memberTypeName = name;
	}

	public String getTargetTypeName() {
		return null;
	}

	public IAssociationEndAnnotation getAssociationEndAnnotation() {
		return associationEnd;
	}

	public void setAssociationEndAnnotation(IAssociationEndAnnotation end) {
		if (associationEnd == end)
			return;
		associationEnd = end;
		setDirty(true);
	}

	public void setClassifier(IClassifierAnnotation classifier) {
		setParent(classifier);
	}

	public IType getOwnerType() {
		IJavaBinding binding = getJavaBinding();
		IJavaElement element = binding == null ? null : binding.getElement();
		// Falls back to the tagged element when the binding has no element. A type is its own
		// owner, a member gives its declaring type, and anything else gives null.
		if (element == null && binding != null)
			element = binding.getTaggedElement();
		if (element instanceof IType)
			return (IType) element;
		if (element instanceof IMember)
			return ((IMember) element).getDeclaringType();
		return null;
	}

	public IType getEnclosingType() {
		return getOwnerType();
	}

	public IProject getProject() {
		IJavaBinding binding = getJavaBinding();
		IJavaElement element = binding == null ? null : binding.getElement();
		if (element == null && binding != null)
			element = binding.getTaggedElement();
		return element == null ? null : element.getJavaProject().getProject();
	}

	public void ensureResolved() {
		if (resolved)
			return;
		// Set before resolving, so a call made during resolveBinding returns at once and a resolve
		// that throws is not retried.
		resolved = true;
		resolveBinding();
	}

	public void resolveBinding() {
		IJavaBinding binding = getJavaBinding();
		// Updates only when the bound Java element exists.
		if (binding != null && binding.getElement() != null && binding.getElement().exists())
			updateFromBinding();
	}

	public void updateFromBinding() {
		getMemberName();
	}

	public boolean isBodyGenerated() {
		// Defaults to true when the flag was never written.
		return readFlag("bodyGenerated", true, flags);
	}

	public void setBodyGenerated(boolean generated) {
		writeFlag("bodyGenerated", generated, true, flags);
	}

	protected boolean readFlag(String name, boolean defaultValue, Map flags) {
		Boolean value = (Boolean) flags.get(name);
		return value == null ? defaultValue : value.booleanValue();
	}

	protected void writeFlag(String name, boolean value, boolean defaultValue, Map flags) {
		// Writing the value already read is a no-op; for example, setBodyGenerated(true) on an
		// empty map stores nothing and leaves the dirty state as it was.
		if (readFlag(name, defaultValue, flags) == value)
			return;
		flags.put(name, Boolean.valueOf(value));
		setDirty(true);
	}

	/** Splits a "(lower upper)" style argument list at blanks and commas. */
	public void splitArguments(String text, List result) {
		// Blanks, tabs and commas are the separators, and parentheses are kept. For example, "0,
		// *" gives "0" and "*", while "(0 1)" gives "(0" and "1)".
		StringTokenizer tokens = new StringTokenizer(text, " \t,");
		while (tokens.hasMoreTokens())
			result.add(tokens.nextToken());
	}
}
