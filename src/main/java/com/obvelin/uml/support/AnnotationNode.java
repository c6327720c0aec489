/*
 * Base of every model annotation: holds the description, stereotypes, tagged values and
 * dependencies read from a Javadoc comment, parses the tags common to all annotations and prints
 * them back, and tracks dirty state and working copies.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.DependencyKind;
import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.common.java.annotations.IDependencyAnnotation;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IStereotypeAnnotation;
import com.obvelin.uml.common.jdt.JavadocHelper.Tag;
import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Cloneable so that createWorkingCopy can start from a shallow field copy, which copyTo then gives
 * its own containers.
 */
public abstract class AnnotationNode implements IModelAnnotation, Cloneable {
	public static final String STEREOTYPE_TAG = "uml.stereotype";
	public static final String TAGGED_VALUE_TAG = "uml.taggedValue";
	public static final String DEPENDENCY_TAG = "uml.dependency";

	/**
	 * The line break used by getDefaultComment.
	 */
	protected String lineDelimiter = StringUtil.END_LINE;
	/** The Javadoc text the annotation was read from, null when the member had none. */
	protected String javadoc;

	private IModelAnnotation parent;
	private IJavaBinding javaBinding;
	private String description;
	/**
	 * Set once getDescription has asked the binding, so a member without Javadoc is not asked
	 * again.
	 */
	private boolean descriptionRead;
	/**
	 * Keyed by stereotype id and kept in insertion order, so appendTags prints stereotypes in the
	 * order they were read or added.
	 */
	private LinkedHashMap stereotypes = new LinkedHashMap();
	private Properties taggedValues = new Properties();
	private ArrayList dependencies = new ArrayList();
	private boolean dirty;
	/**
	 * Set by applyTags for any non-null list, even an empty one.
	 */
	private boolean existing;
	/**
	 * Non-null only in a working copy, where it points at the annotation that was copied.
	 */
	private AnnotationNode original;

	public AnnotationNode(IModelAnnotation parent, IJavaBinding javaBinding) {
		this.parent = parent;
		this.javaBinding = javaBinding;
	}

	public IModelAnnotation getParent() {
		return parent;
	}

	protected void setParent(IModelAnnotation parent) {
		this.parent = parent;
	}

	public IJavaBinding getJavaBinding() {
		return javaBinding;
	}

	public void setJavaBinding(IJavaBinding javaBinding) {
		this.javaBinding = javaBinding;
		// The next getDescription reads the new binding only while no description is held, because
		// it also checks for null.
		descriptionRead = false;
	}

	// ---- reading tags

	public void applyTags(List tags) {
		if (tags == null)
			return;
		existing = true;
		for (Iterator it = tags.iterator(); it.hasNext();) {
			applyTag((Tag) it.next());
		}
	}

	public void applyTag(Tag tag) {
		processTag(tag);
	}

	public void processTag(Tag tag) {
		String name = tag.getName();
		if (STEREOTYPE_TAG.equals(name)) {
			// The uml_id attribute wins; without it the tag's value text is the id, and uml_id is
			// kept out of the property values.
			String id = tag.getAttributeValue("uml_id");
			if (id == null)
				id = tag.getValue();
			Map values = new LinkedHashMap();
			for (Iterator it = tag.getAttributeNames().iterator(); it.hasNext();) {
				String key = (String) it.next();
				if (!"uml_id".equals(key))
					values.put(key, tag.getAttributeValue(key));
			}
			StereotypeData data = new StereotypeData(id);
			data.setProperty(values);
			// A second tag with the same id replaces the first but keeps the first one's place in
			// the insertion order.
			stereotypes.put(id, data);
		} else if (TAGGED_VALUE_TAG.equals(name)) {
			for (Iterator it = tag.getAttributeNames().iterator(); it.hasNext();) {
				String key = (String) it.next();
				taggedValues.put(key, tag.getAttributeValue(key));
			}
		} else if (DEPENDENCY_TAG.equals(name)) {
			String supplier = tag.getAttributeValue("supplier");
			// A dependency tag without a supplier is ignored.
			if (supplier != null) {
				DependencyAnnotationImpl dep = new DependencyAnnotationImpl(supplier);
				String kind = tag.getAttributeValue("kind");
				if (kind != null) {
					try {
						// valueOf needs the exact constant name, which is what appendTags writes
						// through name().
						dep.setKind(DependencyKind.valueOf(kind));
					} catch (IllegalArgumentException e) {
						// unknown kind text keeps the default kind
					}
				}
				dependencies.add(dep);
			}
		} else {
			// Any other tag name goes to the subclass hook.
			readTag(tag);
		}
	}

	/** Reads a tag specific to the annotation kind. */
	public void readTag(Tag tag) {
	}

	public void setElements(List tags) {
		applyTags(tags);
	}

	public void setTags(List tags) {
		applyTags(tags);
	}

	public void setJavadocTags(List tags) {
		applyTags(tags);
	}

	public void addAllItems(List tags) {
		applyTags(tags);
	}

	public void initFromList(List tags) {
		applyTags(tags);
	}

	public void merge(List tags) {
		// Of these entry points, merge is the only one that also marks the annotation dirty.
		applyTags(tags);
		setDirty(true);
	}

	// ---- writing tags

	public String createTags(Set tagNames) {
		StringBuffer buf = new StringBuffer();
		appendTags(buf, tagNames);
		return buf.toString();
	}

	public String getTags(Set tagNames) {
		return createTags(tagNames);
	}

	public String toComment(Set tagNames) {
		return createTags(tagNames);
	}

	public String toString(Set tagNames) {
		return createTags(tagNames);
	}

	public void appendTags(StringBuffer buf, Set tagNames) {
		appendAttributes(buf, tagNames);
		if (!tagNames.contains(STEREOTYPE_TAG)) {
			for (Iterator it = getStereotypes().values().iterator(); it.hasNext();) {
				IStereotypeAnnotation st = (IStereotypeAnnotation) it.next();
				StringUtil.appendNewLineAsNeeded(buf);
				buf.append('@').append(STEREOTYPE_TAG).append(" uml_id=\"").append(st.getId()).append('"');
				for (Iterator v = st.getProperty().entrySet().iterator(); v.hasNext();) {
					Map.Entry e = (Map.Entry) v.next();
					buf.append(' ').append(e.getKey()).append("=\"").append(e.getValue()).append('"');
				}
			}
		}
		if (!tagNames.contains(TAGGED_VALUE_TAG)) {
			for (Iterator it = taggedValues.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				StringUtil.appendNewLineAsNeeded(buf);
				buf.append('@').append(TAGGED_VALUE_TAG).append(' ').append(key).append("=\"").append(taggedValues.get(key)).append('"');
			}
		}
		if (!tagNames.contains(DEPENDENCY_TAG)) {
			for (Iterator it = dependencies.iterator(); it.hasNext();) {
				IDependencyAnnotation dep = (IDependencyAnnotation) it.next();
				StringUtil.appendNewLineAsNeeded(buf);
				buf.append('@').append(DEPENDENCY_TAG).append(" supplier=\"").append(dep.getSupplier()).append('"');
				// A null kind or the Usage kind writes no kind attribute.
				if (dep.getKind() != null && dep.getKind() != DependencyKind.Usage)
					buf.append(" kind=\"").append(dep.getKind().name()).append('"');
			}
		}
	}

	public void appendString(StringBuffer buf, Set tagNames) {
		appendTags(buf, tagNames);
	}

	/** Appends the tags specific to the annotation kind. */
	public void appendAttributes(StringBuffer buf, Set tagNames) {
	}

	public boolean updateJavaAnnotation(ICompilationUnitModifier modifier, Set tagNames, IProgressMonitor monitor)
			throws JavaModelException {
		// Writes nothing and returns false, so AbstractSynchronizer.updateJava skips its commit.
		return false;
	}

	// ---- description, stereotypes, tagged values, dependencies

	public String getDescription() {
		// The first call reads the binding's Javadoc and keeps the raw text in javadoc. The result
		// stays null when the binding or its Javadoc is missing.
		if (!descriptionRead && description == null) {
			descriptionRead = true;
			if (javaBinding != null) {
				String text = javaBinding.getJavadoc();
				if (text != null) {
					javadoc = text;
					description = JavadocHelperFactory.getDescription(text);
				}
			}
		}
		return description;
	}

	public void setDescription(String description) {
		// Comparing through getDescription forces the lazy read first, so setting the text already
		// in the Javadoc does not mark the annotation dirty.
		if (areEqual(getDescription(), description))
			return;
		this.description = description;
		setDirty(true);
	}

	public String getDefaultComment() {
		return "/**" + lineDelimiter + " *" + lineDelimiter + " */";
	}

	public Map getStereotypes() {
		return stereotypes;
	}

	public List getStereotypeNames() {
		// A new list, so callers can change it without touching the map.
		return new ArrayList(stereotypes.keySet());
	}

	public String getStereotypeName() {
		return STEREOTYPE_TAG;
	}

	public void putStereotype(String name, IStereotypeAnnotation stereotype) {
		stereotypes.put(name, stereotype);
		setDirty(true);
	}

	public void removeAllStereotypes(List names) {
		// Marked dirty only if at least one of the names was present.
		if (stereotypes.keySet().removeAll(names))
			setDirty(true);
	}

	public void clearStereotypes() {
		if (stereotypes.isEmpty())
			return;
		stereotypes.clear();
		setDirty(true);
	}

	public Properties getTaggedValues() {
		return taggedValues;
	}

	public void setTaggedValues(Properties values) {
		// A null argument resets to empty; the annotation is marked dirty even when the values are
		// unchanged.
		taggedValues = values == null ? new Properties() : values;
		setDirty(true);
	}

	public void putTaggedValue(String name, String value) {
		if (areEqual(taggedValues.get(name), value))
			return;
		taggedValues.put(name, value);
		setDirty(true);
	}

	public void removeTaggedValue(String name) {
		if (taggedValues.remove(name) != null)
			setDirty(true);
	}

	public IDependencyAnnotation findDependencyAnnotation(String supplier, DependencyKind kind) {
		for (Iterator it = dependencies.iterator(); it.hasNext();) {
			IDependencyAnnotation dep = (IDependencyAnnotation) it.next();
			// A null kind matches any kind, and the first match in list order is returned.
			if (areEqual(dep.getSupplier(), supplier) && (kind == null || kind == dep.getKind()))
				return dep;
		}
		return null;
	}

	public void addDependences(IDependencyAnnotation dependency) {
		// Duplicates are not checked, so the same supplier and kind can appear twice.
		dependencies.add(dependency);
		setDirty(true);
	}

	public Iterator dependencesIterator() {
		return dependencies.iterator();
	}

	// ---- state

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isExistingAnnotation() {
		// Also true when the javadoc field is set, which getDescription does when it finds text.
		return existing || javadoc != null;
	}

	public boolean isWorkingCopy() {
		return original != null;
	}

	public IModelAnnotation getOriginal() {
		return original == null ? this : original;
	}

	public IModelAnnotation createWorkingCopy() {
		try {
			// super.clone copies fields shallowly; without copyTo, the copy would share its
			// containers with this node.
			AnnotationNode copy = (AnnotationNode) super.clone();
			copyTo(copy);
			copy.original = this;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives the copy its own containers; subclasses add theirs. */
	public void copyTo(AnnotationNode copy) {
		// The map and list are new, but the stereotype and dependency objects in them are shared
		// with the original.
		copy.stereotypes = (LinkedHashMap) stereotypes.clone();
		copy.taggedValues = new Properties();
		taggedValues.copyTo(copy.taggedValues);
		copy.dependencies = (ArrayList) dependencies.clone();
	}

	public boolean isEmpty() {
		// The description does not count toward emptiness.
		return stereotypes.isEmpty() && taggedValues.isEmpty() && dependencies.isEmpty();
	}

	public void clear() {
		stereotypes.clear();
		taggedValues.clear();
		dependencies.clear();
		// Marked dirty even if the annotation was already empty.
		setDirty(true);
	}

	public String getUMLDescription() {
		// The full tag text with nothing excluded; hasUMLDescription trims it, so whitespace-only
		// output counts as none.
		return createTags(new HashSet());
	}

	public boolean hasUMLDescription() {
		return getUMLDescription().trim().length() > 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || obj.getClass() != getClass())
			return false;
		AnnotationNode other = (AnnotationNode) obj;
		// Only stereotypes and tagged values are compared, and the classes must match exactly.
		return stereotypes.equals(other.stereotypes) && taggedValues.equals(other.taggedValues);
	}

	@Override
	public int hashCode() {
		// A hash based only on the class stays consistent with equals, because equal nodes always
		// share a class.
		return getClass().hashCode();
	}

	public static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean valuesEqual(Object a, Object b) {
		return areEqual(a, b);
	}
}
