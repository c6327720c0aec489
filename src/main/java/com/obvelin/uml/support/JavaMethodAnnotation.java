/*
 * Annotates a Java method in the UML model: it classifies the method as a constructor, getter,
 * setter or normal operation, links it to the property it accesses, and writes a "@uml.property
 * name=" tag. resolveBinding reads the method's kind and return array dimension from JDT and then
 * calls updateKind, which compares the method with the matching attribute or with this
 * annotation's own types; applyTag re-runs that classification after each tag. getDefaultComment
 * builds a Javadoc comment with JDT CodeGeneration, picking the getter or setter template when
 * possible.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.java.annotations.OperationKind;
import com.obvelin.uml.common.jdt.JavadocHelper;
import com.obvelin.uml.common.utils.StringUtil;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.ui.CodeGeneration;

public class JavaMethodAnnotation extends AbstractMemberAnnotation implements IMethodAnnotation {

	/**
	 * Starts as a normal operation and is changed only by resolveBinding and updateKind; nothing
	 * here sets it back to normal.
	 */
	private OperationKind kind = OperationKind.NORMAL_LITERAL;
	private IPropertyAnnotation attribute;
	// the dimension of the result 
	private int dimension = 0;

	public JavaMethodAnnotation(IJavaBinding javaBinding) {
		this(null, javaBinding);
	}

	public JavaMethodAnnotation(IModelAnnotation parent, IJavaBinding javaBinding) {
		super(parent, javaBinding);
	}

	public JavaMethodAnnotation(IModelAnnotation parent, IJavaBinding javaBinding, List tags) {
		super(parent, javaBinding);
		applyTags(tags);
	}

	@Override
	public void resolveBinding() {
		super.resolveBinding();
		IJavaBinding binding = getJavaBinding();
		if (binding != null) {
			// The binding's element must be an IMethod, or the cast fails.
			IMethod method = (IMethod) binding.getElement();
			if (method != null) {
				try {
					boolean isConstructor = method.isConstructor();
					if (isConstructor) {
						kind = OperationKind.CONSTRUCTOR_LITERAL;
					}
				
					int arrayCount = Signature.getArrayCount(method.getReturnType());
					setDimension(arrayCount);
				} catch (JavaModelException e) {
					e.printStackTrace();
				}
			}
		}
		String propertyName = getPropertyName();
		// The linked attribute is looked up only when the property name differs from the method's
		// own name, and the parent must then be a classifier annotation for the cast to succeed.
		if (propertyName != null && !propertyName.equals(getMemberName())) {
			IClassifierAnnotation javaClass = (IClassifierAnnotation) getParent();
			if (javaClass != null) {
				attribute = javaClass.findAttributeAnnotation(propertyName);
			}
			updateKind();
		}
	}

	@Override
	public void applyTag(JavadocHelper.Tag tag) {
		super.applyTag(tag);
		// Tags can change the property name, so the kind is recomputed after each one.
		updateKind();
	}

	@Override
	public boolean isEmpty() {
		String name = getPropertyName();
		// A method tied to a property is never empty, even without tags or Javadoc.
		if (name != null) {
			return false;
		}
		return super.isEmpty() && javadoc == null;
	}

	public int getType() {
		return 5;
	}

	@Override
	public String getPropertyName() {
		// Constructors take the name of their declaring type as property name; this needs a
		// non-null Java binding.
		IMember method = (IMember) getJavaBinding().getElement();
		if (getKind() == OperationKind.CONSTRUCTOR_LITERAL && method != null) {
			return method.getParent().getElementName();
		}
		return super.getPropertyName();
	}

	@Override
	public String getDefaultComment() {
		IMember javaElement = (IMember) getJavaBinding().getElement();
		// With no Java element, an empty Javadoc skeleton is returned.
		if (javaElement == null) {
			return "/**" + StringUtil.END_LINE + //$NON-NLS-1$
			" *" + StringUtil.END_LINE + //$NON-NLS-1$
			" */"; //$NON-NLS-1$
		}
		try {
			IPropertyAnnotation attribute = getAttribute();
			String name = getPropertyName();
			try {
				switch (getKind().getValue()) {
				// Case 1 uses the getter template and case 2 the setter template; if getAttribute
				// returns null, the RuntimeException this causes is swallowed and the generic
				// method comment below is used.
				case 1:
					return CodeGeneration.getGetterComment(javaElement.getCompilationUnit(),
							javaElement.getDeclaringType().getFullyQualifiedName(),
							javaElement.getElementName(), name, attribute.getMemberName(), 
							name, lineDelimiter);
				case 2:
					return CodeGeneration.getSetterComment(javaElement.getCompilationUnit(),
							javaElement.getDeclaringType().getFullyQualifiedName(),
							javaElement.getElementName(), name, attribute.getMemberName(), 
							name, name, lineDelimiter);
				}
			} catch (RuntimeException e) {
			}
			return CodeGeneration.getMethodComment((IMethod) javaElement, null, lineDelimiter);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		// Reached only when CodeGeneration throws a CoreException.
		return super.getDefaultComment();
	}

	@Override
	public void appendAttributes(StringBuffer buf, Set appendedAttributes) {
		// Constructors write no attributes at all, not even those of the superclass.
		if (getKind() == OperationKind.CONSTRUCTOR_LITERAL) {
			return;
		}
		String propertyName = getPropertyName();		
		// The property tag is written only when neither "name" nor "uml.property" was already
		// appended.
		if (propertyName != null && !appendedAttributes.contains("name")) { //$NON-NLS-1$
			if (!appendedAttributes.contains("uml.property")) { //$NON-NLS-1$
				StringUtil.appendNewLineAsNeeded(buf);
				StringUtil.appendSpaceAsNeeded(buf);
				buf.append('@').append("uml.property").append(' '); //$NON-NLS-1$
				buf.append("name"); //$NON-NLS-1$
				buf.append("=\"");		 //$NON-NLS-1$
				buf.append(propertyName).append('\"');				
			}
		}
		super.appendAttributes(buf, appendedAttributes);
	}

	public OperationKind getKind() {
		return kind;
	}

	public IPropertyAnnotation getAttribute() {
		// Resolves the binding first so the attribute is looked up; on a working copy it is
		// replaced once by its own working copy.
		ensureResolved();
		if (attribute == null){
			return null;
		}
		if(isWorkingCopy() && !attribute.isWorkingCopy()){
			attribute = (IPropertyAnnotation) attribute.createWorkingCopy();
		}
		return attribute;
	}

	public void updateKind() {
		String propertyName = getPropertyName();
		if (propertyName != null) {
			IModelAnnotation parent = getParent();
			if (parent != null && parent instanceof IClassifierAnnotation) {
				// The cast requires the bound element to be an IMethod.
				IMethod method = (IMethod) getJavaBinding().getElement();
				String parameterType = null;
				IPropertyAnnotation property = ((IClassifierAnnotation) parent)
						.findAttributeAnnotation(propertyName);
				if (property != null) {
					IJavaElement field = property.getJavaBinding().getElement();
					// When the property is backed by a field, only the field getter and setter
					// tests are used, and the method returns even if neither matches.
					if (field != null && field.getElementType() == IJavaElement.FIELD) {
						if (JavaTypeUtil.isFieldGetter(method, (IField) field)) {
							kind = OperationKind.GETTER_LITERAL;
						} else if (JavaTypeUtil.isFieldSetter(method, (IField) field)) {
							kind = OperationKind.SETTER_LITERAL;
						}
						return;
					}
					parameterType = property.getTargetTypeName();
				}
				// Without a usable field, the type is taken from the property, then from this
				// method's target type, then from its member type; with none, the kind is left
				// unchanged.
				if (parameterType == null) {
					parameterType = getTargetTypeName();
				}
				if (parameterType == null) {
					parameterType = getMemberTypeName();
					if (parameterType == null) {
						return;
					}
				}
				if (JavaTypeUtil.isPropertyGetter(method, propertyName, parameterType)) {
					kind = OperationKind.GETTER_LITERAL;
				} else if (JavaTypeUtil.isPropertySetter(method, propertyName, parameterType)) {
					kind = OperationKind.SETTER_LITERAL;
				}
			}
		}
	}

	public boolean isAccessor() {
		// True only when a matching attribute was found, which also triggers binding resolution.
		return getAttribute() != null;
	}

	public int getDimension() {
		return dimension;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

}
