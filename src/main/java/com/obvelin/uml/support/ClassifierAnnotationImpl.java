/*
 * Holds the annotation data for one Java type together with the annotations of its fields and
 * methods, and writes it back into Javadoc. Attribute and method annotations live in two lists;
 * their dirty flags and those of their association ends roll up into isDirty, so a change to any
 * member makes the whole type dirty. updateJavaAnnotation writes members first and the type's own
 * Javadoc last, passing one shared set of processed tag names through all of them. The find
 * methods look members up by name, signature, field or resolved method, while clear,
 * clearExisting, isEmpty and hasUMLDescription fan out over both lists before falling back to the
 * base class.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.CodeGeneration;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;

/**
 * Represents all the annotation information about a class's attributes.
 */
public class ClassifierAnnotationImpl extends AnnotationBase implements IClassifierAnnotation {
	public static String[] typeParameterNames = new String[0];

	/**
	 * List of IPropertyAnnotation objects.
	 */
	public ArrayList attributeAnnotations = new ArrayList();

	/**
	 * List of IMethodAnnotation objects.
	 */
	public ArrayList methodAnnotations = new ArrayList();

	public ClassifierAnnotationImpl(IModelAnnotation parent, IJavaBinding javaType) {
		super(parent, javaType);
	}

	/**
	 * Constructor that also takes a list of child annotations, handed to the base class.
	 */
	public ClassifierAnnotationImpl(IModelAnnotation parent, IJavaBinding javaType, List annotations) {
		super(parent, javaType);
		addAllItems(annotations);
	}

	public int getType() {
		return 2;
	}

	/**
	 * Updates the javadoc of the annotated type and of its members.
	 * @param modifier
	 * @param tagNamesProcessed
	 * @return true if java annotation has been updated
	 * @throws JavaModelException
	 */
	@Override
	public boolean updateJavaAnnotation(ICompilationUnitModifier modifier, Set tagNamesProcessed, IProgressMonitor monitor)
			throws JavaModelException {
		// isDirty here covers every member and association end, so false means nothing in the type
		// changed and no member is touched.
		if (!isDirty()) {
			return false;
		}
		// First save attribute annotations.
		for (Iterator it = getAttributeAnnotations().iterator(); it.hasNext();) {
			IPropertyAnnotation attributeAnnotation = (IPropertyAnnotation) it.next();
			// Every member receives the same modifier and tag-name set, so all members and the
			// type share one record of processed tag names.
			attributeAnnotation.updateJavaAnnotation(modifier, tagNamesProcessed, monitor);
		}

		// Second update operation annotations.
		for (Iterator it = getMethodAnnotations().iterator(); it.hasNext();) {
			IMethodAnnotation opAnnotation = (IMethodAnnotation) it.next();
			opAnnotation.updateJavaAnnotation(modifier, tagNamesProcessed, monitor);
		}

		// Finally update javadoc from annotation comments.
		if (super.isDirty()) {
			String descriptionTag = getDescription();
			String tags = getTags(tagNamesProcessed);
			// An existing annotation starts from an empty Javadoc shell, a new one from
			// getDefaultComment, and description and tags are merged into that base.
			modifier.setJavadoc((IMember) getJavaBinding().getTaggedElement(), JavadocHelperFactory.mergeJavaDoc(
					isExistingAnnotation() ? "/**\n*/" : getDefaultComment(), descriptionTag, tags));
		}
		// true is returned whenever anything was dirty, even when only members were written.
		return true;
	}

	@Override
	public void copyTo(AnnotationNode node) {
		super.copyTo(node);
		// node must be a ClassifierAnnotationImpl or the cast throws. ArrayList.clone is shallow,
		// so the copy gets its own lists but shares the annotation objects in them.
		ClassifierAnnotationImpl cai = (ClassifierAnnotationImpl) node;
		cai.attributeAnnotations = (ArrayList) attributeAnnotations.clone();
		cai.methodAnnotations = (ArrayList) methodAnnotations.clone();
	}

	/**
	 * Gets the default javadoc comment.
	 */
	@Override
	public String getDefaultComment() {
		try {
			// The bound element must be an IType; the comment comes from JDT's type-comment code
			// template for its compilation unit and type-qualified name, using the shared
			// typeParameterNames and this annotation's lineDelimiter.
			IType type = (IType) getJavaBinding().getElement();
			if (type != null) {
				return CodeGeneration.getTypeComment(type.getCompilationUnit(), type.getTypeQualifiedName('.'), typeParameterNames, lineDelimiter);
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		// Reached when the binding has no element or the template lookup threw.
		return super.getDefaultComment();
	}

	/**
	 * Gets the attribute annotations collection
	 * @return ArrayList of IPropertyAnnotation instances
	 */
	public Collection getAttributeAnnotations() {
		return attributeAnnotations;
	}

	/**
	 * @param attAnnotation
	 */
	public boolean addAttribute(IPropertyAnnotation attAnnotation) {
		// Adds without touching the dirty flag, unlike addAttributeAnnotation.
		return attributeAnnotations.add(attAnnotation);
	}

	/**
	 * Add a new IPropertyAnnotation to the list of attribute annotations
	 * @param attAnnotation
	 */
	public void addAttributeAnnotation(IPropertyAnnotation attAnnotation) {
		if (addAttribute(attAnnotation)) {
			// Dirty is set only on a successful add; ArrayList.add always returns true, so every
			// call marks the classifier dirty.
			setDirty(true);
		}
	}

	/**
	 * Creates a new IPropertyAnnotation based on a IJavaBinding object.
	 * @param binding The IJavaBinding object.
	 * @return The IPropertyAnnotation instance based on the IJavaBinding.
	 */
	public IPropertyAnnotation createAttributeAnnotation(IJavaBinding binding) {
		// The new annotation is parented to this classifier and added through
		// addAttributeAnnotation, so creating one always marks the classifier dirty.
		PropertyAnnotation annotation = new PropertyAnnotation(this, binding);
		addAttributeAnnotation(annotation);
		return annotation;
	}

	/**
	 * Return an IPropertyAnnotation with the corresponding name.
	 * @param name
	 */
	public IPropertyAnnotation findAttributeAnnotation(String name) {
		if (name == null)
			return null;

		// First try to find given a binding name.
		for (Iterator it = attributeAnnotations.iterator(); it.hasNext();) {
			IPropertyAnnotation attAnnotation = (IPropertyAnnotation) it.next();
			if (name.equals(attAnnotation.getMemberName()))
				return attAnnotation;
		}

		// Second try to find given a property name.
		for (Iterator it = attributeAnnotations.iterator(); it.hasNext();) {
			IPropertyAnnotation attAnnotation = (IPropertyAnnotation) it.next();
			if (name.equals(attAnnotation.getPropertyName()))
				return attAnnotation;
		}

		// none found
		return null;
	}

	/**
	 * @param field
	 * @return the annotation bound to a field with the same name, or null
	 */
	public IPropertyAnnotation findAttributeAnnotation(IField field) {
		if (field == null)
			return null;
		String fieldName = field.getElementName();
		for (Iterator iter = attributeAnnotations.iterator(); iter.hasNext();) {
			IPropertyAnnotation attAnnotation = (IPropertyAnnotation) iter.next();
			if (attAnnotation.getJavaBinding() == null)
				continue;
			// Only FIELD elements are compared, so a method annotation with the same element name
			// is never returned.
			IMember member = (IMember) attAnnotation.getJavaBinding().getElement();
			if (member != null && member.getElementType() == IJavaElement.FIELD && fieldName.equals(member.getElementName())) {
				return attAnnotation;
			}
		}
		return null;
	}

	/**
	 * Removes the IPropertyAnnotation from the list.
	 * @param attAnnotation Instance to be removed.
	 */
	public void removeAttributeAnnotation(IPropertyAnnotation attAnnotation) {
		// Dirty is set only when the annotation was actually in the list; removing an absent one
		// changes nothing.
		if (attributeAnnotations.remove(attAnnotation)) {
			setDirty(true);
		}
	}

	/**
	 * Return the collection of methods.
	 * @return A collection of IMethodAnnotation methodAnnotations.
	 */
	public Collection getMethodAnnotations() {
		return methodAnnotations;
	}

	/**
	 * Add a new IMethodAnnotation to the list.
	 * @param opAnnotation
	 */
	public void addMethod(IMethodAnnotation opAnnotation) {
		// Adds without marking dirty; addMethodAnnotation is the marking variant.
		methodAnnotations.add(opAnnotation);
	}

	/**
	 * Add a new IMethodAnnotation to the list.
	 * @param opAnnotation
	 */
	public void addMethodAnnotation(IMethodAnnotation opAnnotation) {
		if (methodAnnotations.add(opAnnotation)) {
			setDirty(true);
		}
	}

	/**
	 * Remove an IMethodAnnotation from the collection.
	 * @param opAnnotation
	 */
	public void removeMethodAnnotation(IMethodAnnotation opAnnotation) {
		if (methodAnnotations.remove(opAnnotation)) {
			setDirty(true);
		}
	}

	/**
	 * This root ModelAnnotation is dirty if any of the children are dirty including associations
	 */
	@Override
	public boolean isDirty() {
		// Own flag first, then each member and its association end; the first dirty one ends the
		// search.
		if (super.isDirty()) {
			return true;
		}
		for (Iterator iter = getAttributeAnnotations().iterator(); iter.hasNext();) {
			IPropertyAnnotation element = (IPropertyAnnotation) iter.next();
			if (element.isDirty()) {
				return true;
			}
			IAssociationEndAnnotation associationEndAnnotation = element.getAssociationEndAnnotation();
			if (associationEndAnnotation != null && associationEndAnnotation.isDirty()) {
				return true;
			}
		}
		for (Iterator iter = getMethodAnnotations().iterator(); iter.hasNext();) {
			IMethodAnnotation element = (IMethodAnnotation) iter.next();
			if (element.isDirty()) {
				return true;
			}
			IAssociationEndAnnotation associationEndAnnotation = element.getAssociationEndAnnotation();
			if (associationEndAnnotation != null && associationEndAnnotation.isDirty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return the method annotation that matches with the given name and signature. Return null if none matches.
	 * @param name
	 * @param signature
	 */
	public IMethodAnnotation findMethodAnnotation(String name, String signature) {
		if (name == null)
			return null;
		IMethod method;
		IMethodAnnotation methodAnnotation;
		for (Iterator it = methodAnnotations.iterator(); it.hasNext();) {
			methodAnnotation = (IMethodAnnotation) it.next();
			IJavaBinding binding = methodAnnotation.getJavaBinding();
			if (binding == null)
				continue;
			method = (IMethod) binding.getElement();
			if (method != null) {
				// Signatures are computed in each method's own project; a method whose signature
				// cannot be computed never matches, and a null signature argument never matches
				// either.
				IProject project = method.getJavaProject().getProject();
				String methSig = JavaElementLookup.getMethodSignature(project, method, true);
				if (methSig != null && name.equals(method.getElementName()) && methSig.equals(signature)) {
					return methodAnnotation;
				}
			}
		}
		return null;
	}

	/**
	 * Return the method annotation that matches with the given method. Return null if none matches.
	 * @param method
	 */
	public IMethodAnnotation findMethodAnnotation(IMethod method) {
		Iterator it = methodAnnotations.iterator();
		try {
			// The given method is first resolved inside this classifier's type by name, parameter
			// types and constructor flag, so a handle from elsewhere with the same shape maps onto
			// this type's method; no such method means null.
			IMethod m = JavaModelUtil.findMethod(method.getElementName(), method.getParameterTypes(), method.isConstructor(),
					(IType) getJavaBinding().getElement());
			if (m == null)
				return null;
			while (it.hasNext()) {
				IMethodAnnotation annotation = (IMethodAnnotation) it.next();
				IJavaBinding binding = annotation.getJavaBinding();
				if (binding == null)
					continue;
				IMethod thisMethod = (IMethod) binding.getElement();
				// Annotations without a binding or element are skipped, and the rest are compared
				// with equals against the resolved method.
				if (thisMethod != null && m.equals(thisMethod)) {
					return annotation;
				}
			}
			return null;
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean isEmpty() {
		// check on attributes
		for (Iterator iter = attributeAnnotations.iterator(); iter.hasNext();) {
			// The casts require the attribute list to hold PropertyAnnotation objects and the
			// method list JavaMethodAnnotation objects, otherwise a ClassCastException is thrown.
			PropertyAnnotation pai = (PropertyAnnotation) iter.next();
			// Any non-empty member makes the classifier non-empty; the base check is reached only
			// when every member is empty.
			if (!pai.isEmpty()) {
				return false;
			}
		}
		// check on methods
		for (Iterator iter = methodAnnotations.iterator(); iter.hasNext();) {
			JavaMethodAnnotation jma = (JavaMethodAnnotation) iter.next();
			if (!jma.isEmpty()) {
				return false;
			}
		}
		return super.isEmpty();
	}

	@Override
	public boolean hasUMLDescription() {
		// check on attributes
		for (Iterator iter = attributeAnnotations.iterator(); iter.hasNext();) {
			// A UML description on any member counts before the type's own description is checked.
			PropertyAnnotation pai = (PropertyAnnotation) iter.next();
			if (pai.hasUMLDescription()) {
				return true;
			}
		}
		// check on methods
		for (Iterator iter = methodAnnotations.iterator(); iter.hasNext();) {
			JavaMethodAnnotation jma = (JavaMethodAnnotation) iter.next();
			if (jma.hasUMLDescription()) {
				return true;
			}
		}
		return super.hasUMLDescription();
	}

	public boolean clearExisting() {
		// Tracks whether anything was cleared; members without a UML description are left
		// untouched.
		boolean atLeastOne = false;
		// check on attributes
		IPropertyAnnotation pai;
		for (Iterator iter = attributeAnnotations.iterator(); iter.hasNext();) {
			pai = (IPropertyAnnotation) iter.next();
			if (pai.hasUMLDescription()) {
				pai.clear();
				atLeastOne = true;
			}
		}
		// check on methods
		IMethodAnnotation jma;
		for (Iterator iter = methodAnnotations.iterator(); iter.hasNext();) {
			jma = (IMethodAnnotation) iter.next();
			if (jma.hasUMLDescription()) {
				jma.clear();
				atLeastOne = true;
			}
		}
		// Evaluated after the members have been cleared, so it sees their cleared state together
		// with the type's own.
		if (hasUMLDescription()) {
			super.clear();
			atLeastOne = true;
		}
		return atLeastOne;
	}

	public boolean updateJavaAnnotation(ICompilationUnitModifier modifier, IProgressMonitor monitor) throws JavaModelException {
		// Starts a fresh, empty set of processed tag names for a top-level update.
		return updateJavaAnnotation(modifier, new HashSet(), monitor);
	}

	/**
	 * clear UML annotations
	 */
	@Override
	public void clear() {
		// Unlike clearExisting, every member is cleared whatever its description, and nothing is
		// reported back.
		for (Iterator iter = attributeAnnotations.iterator(); iter.hasNext();) {
			PropertyAnnotation pai = (PropertyAnnotation) iter.next();
			pai.clear();
		}
		for (Iterator iter = methodAnnotations.iterator(); iter.hasNext();) {
			JavaMethodAnnotation jma = (JavaMethodAnnotation) iter.next();
			jma.clear();
		}
		super.clear();
	}

	/**
	 * Finds the member with the given property name that has an association end.
	 */
	public IMemberAnnotation findAssociationMember(String memberName) {
		for (Iterator iter = attributeAnnotations.iterator(); iter.hasNext();) {
			PropertyAnnotation propertyAnnotation = (PropertyAnnotation) iter.next();
			// Attributes are searched before methods, and only members that carry an association
			// end qualify.
			if (propertyAnnotation.getPropertyName().equals(memberName) && propertyAnnotation.getAssociationEndAnnotation() != null) {
				return propertyAnnotation;
			}
		}
		for (Iterator iter = methodAnnotations.iterator(); iter.hasNext();) {
			JavaMethodAnnotation javaMethodAnnotation = (JavaMethodAnnotation) iter.next();
			String propertyName = javaMethodAnnotation.getPropertyName();
			// Method annotations may have no property name, hence the null check.
			if (propertyName != null && propertyName.equals(memberName) && javaMethodAnnotation.getAssociationEndAnnotation() != null) {
				return javaMethodAnnotation;
			}
		}
		return null;
	}

	/**
	 * Finds the member with the given property name, whether or not it has an association end.
	 */
	public IMemberAnnotation findAssociationSuggestedMember(String memberName) {
		for (Iterator iter = attributeAnnotations.iterator(); iter.hasNext();) {
			PropertyAnnotation propertyAnnotation = (PropertyAnnotation) iter.next();
			// memberName must be non-null here; members match on property name alone, with or
			// without an association end.
			if (memberName.equals(propertyAnnotation.getPropertyName())) {
				return propertyAnnotation;
			}
		}
		for (Iterator iter = methodAnnotations.iterator(); iter.hasNext();) {
			JavaMethodAnnotation javaMethodAnnotation = (JavaMethodAnnotation) iter.next();
			String propertyName = javaMethodAnnotation.getPropertyName();
			if (propertyName != null && propertyName.equals(memberName)) {
				return javaMethodAnnotation;
			}
		}
		return null;
	}
}
