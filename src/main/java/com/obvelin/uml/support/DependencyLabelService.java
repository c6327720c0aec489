/*
 * Finds the accessor that stands for a property of a type.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.uml2.uml.Operation;

public class DependencyLabelService {
	private static final DependencyLabelService DEFAULT = new DependencyLabelService();

	public static DependencyLabelService getDefault() {
		return DEFAULT;
	}

	/**
	 * The getter of the property: a method annotated with the property name, else a get/is method
	 * named after it.
	 */
	public IMethod findAccessor(IType type, String propertyName, IClassifierAnnotation annotation) {
		if (type == null || propertyName == null)
			return null;
		if (annotation != null) {
			for (Iterator it = annotation.getMethodAnnotations().iterator(); it.hasNext();) {
				IMethodAnnotation ma = (IMethodAnnotation) it.next();
				if (propertyName.equals(ma.getPropertyName()) && ma.getJavaBinding() != null
						&& ma.getJavaBinding().getElement() instanceof IMethod) {
					IMethod m = (IMethod) ma.getJavaBinding().getElement();
					if (m.getNumberOfParameters() == 0)
						return m;
				}
			}
		}
		try {
			IMethod[] methods = type.getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (JavaTypeUtil.isPropertyGetter(methods[i], propertyName, null))
					return methods[i];
			}
		} catch (JavaModelException e) {
			// no accessor
		}
		return null;
	}

	/**
	 * The key of the Java method an operation stands for: "a/b/C#m(descriptor)", the form class
	 * files name their calls in; null when the project has no such method.
	 */
	public String getLabel(IProject project, Operation operation) {
		IMember member = JavaElementLookup.findMember(project, operation);
		if (!(member instanceof IMethod)) {
			return null;
		}
		IMethod method = (IMethod) member;
		String name;
		try {
			name = method.isConstructor() ? "<init>" : method.getElementName();
		} catch (JavaModelException e) {
			name = method.getElementName();
		}
		return method.getDeclaringType().getFullyQualifiedName('$').replace('.', '/') + '#' + name
				+ EmfResources.getDescriptor(project, method);
	}

	/** The handle that identifies a Java element across sessions. */
	public String getHandle(org.eclipse.jdt.core.IJavaElement element) {
		return element.getHandleIdentifier();
	}

	public static DependencyLabelService getInstance() {
		return DEFAULT;
	}

	public static DependencyLabelService getterFinder() {
		return DEFAULT;
	}

	public static DependencyLabelService idService() {
		return DEFAULT;
	}

	/** The class name an internal id "a/b/C" stands for. */
	public String resolveId(String id) {
		return id == null ? null : ElementKeyCodec.toClassName(id);
	}

	/** The getter that goes with a setter of the type. */
	public IMethod findGetter(IType type, String setterName, IClassifierAnnotation annotation) {
		if (setterName == null || !setterName.startsWith("set") || setterName.length() < 4)
			return null;
		return findAccessor(type, Character.toLowerCase(setterName.charAt(3)) + setterName.substring(4), annotation);
	}

	public String javaId(org.eclipse.jdt.core.IJavaElement element) {
		return JavaServices.getIdProvider().getId(element);
	}

	public String umlId(IProject project, org.eclipse.uml2.uml.NamedElement element) {
		return new ElementKeyCodec().getKey(project, element);
	}

	/** Resolves the type names kept in diagram files against the names a checker looks for. */
	public static ElementKeyCodec getResolvers() {
		return new ElementKeyCodec();
	}
}
