/*
 * Creates handler operations for editable model inputs and answers property and association-end
 * questions about a Java type. Most lookups fetch the type's IClassifierAnnotation through
 * ProjectModelUtils and scan its attribute and method annotations by property name.
 * updateAssociationEnd writes association-end annotations back through a CompilationUnitModifier
 * and commits only when updateJavaAnnotation returns true. The name helpers build and check
 * property names against the names already recorded in that model.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.uml2.uml.Property;

public class UmlAssociationHelper extends BaseAssociationHelper {

	public ProgressOperation createHandler(PropertyEditable hnd) {
		return new PropertyEditableHandler(hnd);
	}

	@Override
	public Descriptor getDefault() {
		return HandlerConstants.DEFAULT;
	}

	@Override
	public ProgressOperation createHandler(AttributeBuilder hnd) {
		return new AttributeBuilderHandler(hnd);
	}

	@Override
	public ProgressOperation createHandler(EditableModel hnd) {
		// Only TYPE elements (EditableModelHandler) and PACKAGE_DECLARATION elements
		// (ModelHandler) get a handler; any other element type falls through to the
		// UnsupportedOperationException.
		switch (hnd.getElement().getElementType()) {
		case IJavaElement.TYPE:
			return new EditableModelHandler(hnd);
		case IJavaElement.PACKAGE_DECLARATION:
			return new ModelHandler(hnd);
		}
		throw new UnsupportedOperationException();
	}

	@Override
	public ProgressOperation createHandler(EndDataSource hnd) {
		return new AssociationEndSynchronizer(hnd);
	}

	@Override
	public ProgressOperation createHandler(EndDataSource hnd, ModelTarget editor) {
		return new AssociationEndSynchronizer(hnd, editor);
	}

	@Override
	public ProgressOperation createHandler(EditModelOwner owner) {
		return new EditModelOwnerHandler(owner);
	}

	@Override
	public ProgressOperation createHandler(ConstructorBuilder hnd) {
		return new ConstructorBuilderHandler(hnd);
	}

	@Override
	public boolean updateAssociationEnd(EndDataSource input,
			IProgressMonitor monitor) {
		// The member is first looked up by the new property name, then by the original name,
		// renaming it to the new name when found that way.
		boolean success = true;
		CompilationUnitModifier cu = new CompilationUnitModifier(input.getMember().getCompilationUnit());
		IField field = input.getField();
		IClassifierAnnotation model = ProjectModelUtils.getClassifierAnnotation(input.getProject(), (IType) field.getParent());
		IMemberAnnotation mem = model.findAssociationMember(input.getPropertyName());
		if (mem == null) {
			mem = model.findAssociationMember(input.getOriginalName());
			if (mem != null)
				mem.setPropertyName(input.getPropertyName());
		}
		try {
			Property end = input.getProperty();
			if (input.isNavigable()) {
				IAssociationEndAnnotation anno = null;
				// For a navigable end with no member found yet, the suggested name is tried, then
				// the original name (renamed to the suggested name); if both miss, the method
				// returns false before committing or refreshing the field, and otherwise a fresh
				// association-end annotation is attached.
				if (mem == null) {
					mem = model.findAssociationSuggestedMember(input.getSuggestedName());
					if (mem == null) {
						mem = model.findAssociationSuggestedMember(input.getOriginalName());
						if (mem != null)
							mem.setPropertyName(input.getSuggestedName());
					}
					if (mem == null)
						return false;
					anno = ModelAnnotationFactory2.instance.createAssociationEndAnnotation(mem);
					mem.setAssociationEndAnnotation(anno);
				} else {
					anno = mem.getAssociationEndAnnotation();
				}

				JavaAnnotationSynchronizer.synchronize(input.getProject(), end, anno, monitor);
			} else {
				// A non-navigable end is marked non-navigable on the UML property, and any member
				// annotation loses its association-end annotation.
				HelperFactory.association.setNavigable(end, false);
				if (mem != null)
					mem.setAssociationEndAnnotation(null);
			}
			boolean updateJavaAnnotation = model.updateJavaAnnotation(cu, monitor);
			if (updateJavaAnnotation) {
				cu.commit(true, UMLPreferences.getCommitPreference(), monitor);
			}
		} catch (CoreException e) {
			e.printStackTrace();
			// A CoreException from synchronising or committing is printed and shown in an error
			// dialog, and the method then returns false.
			MessageDialog.openError(UMLPlugin.getShell(), Messages.getString(421), e.getMessage());
			success = false;
		}
		// The field handle is re-resolved after the edits; this step runs on both the success and
		// the CoreException path.
		input.setField((IField) JavaTypeUtil.resolveElement(field));
		return success;
	}

	public void removeProperty(IType type, String propertyName, IProgressMonitor monitor) {
		// A null name or a type that JavaTypeUtil reports as not modifiable makes this a no-op.
		if (propertyName == null)
			return;
		if (!JavaTypeUtil.isModifiable(type))
			return;
		IField field = null;
		IClassifierAnnotation model = ProjectModelUtils.getClassifierAnnotation(type.getJavaProject().getProject(), type);
		// The field is taken from the first attribute annotation with this property name and stays
		// null when none matches; the matching methods are collected separately.
		for (IPropertyAnnotation attrib : (Collection<IPropertyAnnotation>) model.getAttributeAnnotations()) {
			if (propertyName.equals(attrib.getPropertyName())) {
				field = (IField) attrib.getJavaBinding().getElement();
				break;
			}
		}
		Collection methods = getMethodsForProperty(type, propertyName, model);

		CompilationUnitModifier cu = new CompilationUnitModifier(type.getCompilationUnit());
		removeMembers(cu, field, methods, true, true, false, monitor);
		try {
			// Commit failures are only printed; the caller is not told.
			cu.commit(true, false, monitor);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public Collection getMethodsForProperty(IType type, String propertyName, IClassifierAnnotation model) {
		// The HashSet holds each bound element once; propertyName must be non-null because equals
		// is called on it.
		Collection methods = new HashSet();
		for (IMethodAnnotation m : (Collection<IMethodAnnotation>) model.getMethodAnnotations()) {
			if (propertyName.equals(m.getPropertyName())) {
				methods.add(m.getJavaBinding().getElement());
			}
		}
		return methods;
	}

	@Override
	public IMethod findPropertyMethod(IType type, String name) {
		IClassifierAnnotation model = ProjectModelUtils.getClassifierAnnotation(type.getJavaProject().getProject(), type);
		return findGetterMethod(type, name, model);
	}

	public IMethod findGetterMethod(IType type, String name, IClassifierAnnotation model) {
		// get the method that returns the property value
		for (IMethodAnnotation m : (Collection<IMethodAnnotation>) model.getMethodAnnotations()) {
			// A method counts as a getter when its name starts with get or is and the property
			// name does not: property active matches isActive, but property getter does not match
			// getGetter. With no match the superclass lookup decides.
			if (name.equals(m.getPropertyName())) {
				String methodName = m.getMemberName();
				if ((methodName.startsWith("get") && !name.startsWith("get")) || (methodName.startsWith("is") && !name.startsWith("is"))) {
					return (IMethod) m.getJavaBinding().getElement();
				}
			}
		}
		return super.findPropertyMethod(type, name);
	}

	public IMethod lookupAssociationEndMethod(IType type, String name) {
		IClassifierAnnotation model = ProjectModelUtils.getClassifierAnnotation(type.getJavaProject().getProject(), type);
		return findAssociationEndMethod(type, name, model);
	}

	public IMethod findAssociationEndMethod(IType type, String name, IClassifierAnnotation model) {
		// get the method that returns the property value
		for (IMethodAnnotation m : (Collection<IMethodAnnotation>) model.getMethodAnnotations()) {
			// A method carrying an association-end annotation wins over a plain getter; only then
			// does the search fall back to findGetterMethod.
			if (m.getAssociationEndAnnotation() != null && name.equals(m.getPropertyName())) {
				return (IMethod) m.getJavaBinding().getElement();
			}
		}
		return findGetterMethod(type, name, model);
	}

	public Collection getPropertyMethods(IType type, String name) {
		IClassifierAnnotation model = ProjectModelUtils.getClassifierAnnotation(type.getJavaProject().getProject(), type);
		return getMethodsForProperty(type, name, model);
	}

	public String getPropertyName(IMember member) {
		// For a member that does not exist, the annotation model is skipped and the plain element
		// name is returned.
		if (!member.exists())
			return member.getElementName();
		IMemberAnnotation ace = ProjectModelUtils.getMemberAnnotation(member.getJavaProject().getProject(), member);
		return getPropertyName(member, ace);
	}

	public String getPropertyName(IMember member, IMemberAnnotation ace) {
		// The annotated name is used only for an existing property with a non-null name; otherwise
		// the Java element name is returned.
		if (ace != null) {
			if (ace.isExistingProperty()) {
				String name = ace.getPropertyName();
				if (name != null)
					return name;
			}
		}
		return member.getElementName();
	}

	public String getMemberNameForProperty(IType type, String propName, boolean incremental, int count, int steps) {
		IClassifierAnnotation project = ProjectModelUtils.getClassifierAnnotation(type.getJavaProject().getProject(), type);
		// Only attribute annotations are searched; the member name of the first match is returned,
		// or null when no attribute has this property name.
		for (IPropertyAnnotation attr : (Collection<IPropertyAnnotation>) project.getAttributeAnnotations()) {
			if (propName.equals(attr.getPropertyName())) {
				return attr.getMemberName();
			}
		}
		return null;
	}

	public String makeUniquePropertyName(IType type, String nameCandidate, String[] extra) {
		// The first character is lower-cased, so Order becomes order; an empty candidate fails at
		// charAt(0).
		String name = new StringBuffer().append(Character.toLowerCase(nameCandidate.charAt(0))).append(nameCandidate.substring(1)).toString();
		Set keywords = new HashSet();
		IClassifierAnnotation project = ProjectModelUtils.getClassifierAnnotation(type.getJavaProject().getProject(), type);
		for (IPropertyAnnotation attr : (Collection<IPropertyAnnotation>) project.getAttributeAnnotations()) {
			String n = attr.getPropertyName();
			if (n != null)
				keywords.add(n);
		}
		for (IMethodAnnotation m : (Collection<IMethodAnnotation>) project.getMethodAnnotations()) {
			String n = m.getPropertyName();
			if (n != null)
				keywords.add(n);
		}
		// Extra names are reserved as well, so the result avoids both model names and the caller's
		// list.
		if (extra != null) {
			for (int j = 0; j < extra.length; j++)
				keywords.add(extra[j]);
		}
		String candidate = name;
		int c = 1;
		// Suffixes count up from 1: with order and order1 taken, order1 is tried (c becomes 2),
		// then order2 is returned.
		while (keywords.contains(candidate)) {
			candidate = new StringBuffer().append(name).append(c).toString();
			c++;
		}
		return candidate;
	}

	public IStatus checkPropertyName(IType type, String propertyName, String[] extra) {
		// With logWarn false, any existing property with this name gives an ERROR status built
		// from message 92.
		return validatePropertyName(type, propertyName, false, false, extra);
	}

	public IStatus checkPropertyRename(IType type, String propertyName, boolean flag, String[] extra) {
		// With logWarn true, flag false makes a match an error (message 1349); flag true makes it
		// a warning (message 92) unless the match is an association end, which gives an error
		// (message 1348).
		return validatePropertyName(type, propertyName, true, flag, extra);
	}

	private IStatus validatePropertyName(IType type, String name, boolean logWarn, boolean addWarn, String[] extra) {
		IStatus status = Status.OK_STATUS;
		// A name listed in extra is always accepted, before the model is consulted.
		if (extra != null) {
			for (int i = 0; i < extra.length; i++)
				if (name.equals(extra[i]))
					return status;
		}
		IClassifierAnnotation model = ProjectModelUtils.getClassifierAnnotation(type.getJavaProject().getProject(), type);
		for (IPropertyAnnotation attr : (Collection<IPropertyAnnotation>) model.getAttributeAnnotations()) {
			if (attr.isExistingProperty()) {
				String pname = attr.getPropertyName();
				if ((pname != null) && (pname.equals(name))) {
					if (logWarn) {
						if (addWarn) {
							if (attr.getAssociationEndAnnotation() != null) {
								String msg = Messages.format(1348, name);
								return new Status(IStatus.ERROR, "com.obvelin.core", 1, msg, null);
							}
							// The warning is recorded once and the scan goes on, so a later
							// association-end match can still replace it with an error.
							if (status.isOK()) {
								String msg = Messages.format(92, name);
								status = new Status(IStatus.WARNING, "com.obvelin.core", 1, msg, null);
							}
						} else {
							String msg = Messages.format(1349, name);
							return new Status(IStatus.ERROR, "com.obvelin.core", 1, msg, null);
						}
					} else {
						String msg = Messages.format(92, name);
						return new Status(IStatus.ERROR, "com.obvelin.core", 1, msg, null);
					}
				}
			}
		}
		// Method annotations are checked by the same rules after attributes, so an attribute match
		// is seen first.
		for (IMethodAnnotation m : (Collection<IMethodAnnotation>) model.getMethodAnnotations()) {
			if (m.isExistingProperty()) {
				String pname = m.getPropertyName();
				if ((pname != null) && (pname.equals(name))) {
					if (logWarn) {
						if (addWarn) {
							if (m.getAssociationEndAnnotation() != null) {
								String msg = Messages.format(1348, name);
								return new Status(IStatus.ERROR, "com.obvelin.core", 1, msg, null);
							}
							if (status.isOK()) {
								String msg = Messages.format(92, name);
								status = new Status(IStatus.WARNING, "com.obvelin.core", 1, msg, null);
							}
						} else {
							String msg = Messages.format(1349, name);
							return new Status(IStatus.ERROR, "com.obvelin.core", 1, msg, null);
						}
					} else {
						String msg = Messages.format(92, name);
						return new Status(IStatus.ERROR, "com.obvelin.core", 1, msg, null);
					}
				}
			}
		}
		return status;
	}

	public IMemberAnnotation findPropertyAnnotation(IType type, String property) {
		IClassifierAnnotation model = ProjectModelUtils.getClassifierAnnotation(type.getJavaProject().getProject(), type);
		// Attributes match on the property name alone, while a method annotation must also carry
		// an association-end annotation to be returned.
		for (IPropertyAnnotation attr : (Collection<IPropertyAnnotation>) model.getAttributeAnnotations()) {
			if (attr.isExistingProperty()) {
				String pname = attr.getPropertyName();
				if ((pname != null) && (pname.equals(property)))
					return attr;
			}
		}
		for (IMethodAnnotation m : (Collection<IMethodAnnotation>) model.getMethodAnnotations()) {
			if (m.isExistingProperty()) {
				String pname = m.getPropertyName();
				if ((pname != null) && (pname.equals(property)) && m.getAssociationEndAnnotation() != null && property.equals(m.getPropertyName()))
					return m;
			}
		}
		return null;
	}

	public boolean isPropertyMethod(IMethod method) {
		try {
			// A null method or a constructor is never a property method; a JavaModelException
			// while asking is printed and gives false.
			if ((method == null) || (method.isConstructor()))
				return false;
		} catch (JavaModelException e) {
			e.printStackTrace();
			return false;
		}
		IMethodAnnotation ace = ProjectModelUtils.getMethodAnnotation(method.getJavaProject().getProject(), method);
		return isPropertyMethod(method, ace);
	}

	public boolean isPropertyMethod(IMethod method, IMethodAnnotation ace) {
		try {
			if ((method == null) || (method.isConstructor()))
				return false;
		} catch (JavaModelException e) {
			e.printStackTrace();
			return false;
		}
		if (ace != null) {
			// A method counts as a property method only when its annotation marks an existing
			// property with a non-null name.
			if (ace.isExistingProperty()) {
				if (ace.getPropertyName() != null)
					return true;
			}
		}
		return false;
	}

	public boolean isAssociationField(IField field) {
		// The field is mapped through JavaTypeUtil.getMember; an unmapped field is never an
		// association field.
		IMember element = JavaTypeUtil.getMember(field);
		if (element == null)
			return false;
		IMemberAnnotation ace = ProjectModelUtils.getMemberAnnotation(element.getJavaProject().getProject(), element);
		if (ace != null) {
			if (ace.getAssociationEndAnnotation() != null)
				return true;
		}
		return false;
	}

	public boolean isAssociationField(IField field, IPropertyAnnotation ace) {
		// The annotation must be non-null; the field argument is not consulted.
		if (ace.getAssociationEndAnnotation() != null)
			return true;
		return false;
	}

	public boolean isPropertyField(IField field) {
		// A field is a property field when its member annotation exists and marks an existing
		// property.
		if (field == null)
			return false;
		IMember element = JavaTypeUtil.getMember(field);
		if (element == null)
			return false;
		IMemberAnnotation ace = ProjectModelUtils.getMemberAnnotation(element.getJavaProject().getProject(), element);
		if (ace != null) {
			if (ace.isExistingProperty())
				return true;
		}
		return false;
	}

	public boolean isPropertyField(IField field, IPropertyAnnotation ace) {
		return ace.isExistingProperty();
	}

	public Collection getPropertyElements(IType type) {
		Collection elements = new HashSet();
		IClassifierAnnotation project = ProjectModelUtils.getClassifierAnnotation(type.getJavaProject().getProject(), type);
		// Only method annotations that have both a property name and a Java binding contribute;
		// attributes are not included.
		for (IMethodAnnotation ace : (Collection<IMethodAnnotation>) project.getMethodAnnotations()) {
			if (ace.getPropertyName() != null && ace.getJavaBinding() != null)
				elements.add(ace.getJavaBinding().getElement());
		}
		return elements;
	}

	public String[] getPlainPropertyNames(IType type) {
		Set names = new HashSet();
		IClassifierAnnotation project = ProjectModelUtils.getClassifierAnnotation(type.getJavaProject().getProject(), type);
		for (IPropertyAnnotation attr : (Collection<IPropertyAnnotation>) project.getAttributeAnnotations()) {
			String pname = attr.getPropertyName();
			if (pname != null && attr.isExistingProperty()) {
				names.add(pname);
			}
		}
		for (IMethodAnnotation m : (Collection<IMethodAnnotation>) project.getMethodAnnotations()) {
			String pname = m.getPropertyName();
			if (pname != null && m.isExistingProperty()) {
				names.add(pname);
			}
		}
		// Any name that an attribute or method annotation marks as an association end is removed
		// afterwards, even one that another annotation records as a plain property: a plain
		// attribute items with an association-end method for items leaves items out.
		for (IPropertyAnnotation attr : (Collection<IPropertyAnnotation>) project.getAttributeAnnotations()) {
			String pname = attr.getPropertyName();
			if ((pname != null) && (attr.getAssociationEndAnnotation() != null)) {
				names.remove(pname);
			}
		}
		for (IMethodAnnotation m : (Collection<IMethodAnnotation>) project.getMethodAnnotations()) {
			String pname = m.getPropertyName();
			if ((pname != null) && (m.getAssociationEndAnnotation() != null)) {
				names.remove(pname);
			}
		}
		String[] temp = new String[names.size()];
		names.toArray(temp);
		return temp;
	}

}
