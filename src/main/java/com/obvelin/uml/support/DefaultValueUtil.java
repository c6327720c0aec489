/*
 * Copies Java model modifiers onto UML classifiers, properties and operations. Flags decide
 * static, abstract, leaf and visibility, and a property annotation adds read-only, ordering and a
 * default value. The accessor and operation variants first copy the shared feature flags. They
 * then force public visibility on non-private members of interfaces, whose modifiers may omit
 * public. Exceptions from reading flags pass to the caller.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.uml2.model.ITypeFinder;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Copies the modifiers of Java members and the values of property annotations onto UML elements.
 */
public class DefaultValueUtil {

	public static void setClassifierProperties(ITypeFinder finder, IType javaType, Classifier classifier)
			throws CoreException {
		int flags = javaType.getFlags();
		// Interfaces carry the abstract flag, so only classes are marked abstract; final maps to
		// leaf.
		classifier.setIsAbstract(Flags.isAbstract(flags) && !javaType.isInterface());
		classifier.setIsLeaf(Flags.isFinal(flags));
		setVisibility(classifier, flags);
	}

	public static void setPropertyProperties(ITypeFinder finder, Property property, IPropertyAnnotation annotation,
			String name) throws CoreException {
		if (name != null)
			property.setName(name);
		// With no annotation only the name is set, and a null name leaves the current one in
		// place.
		if (annotation == null)
			return;
		property.setIsReadOnly(annotation.isReadOnly());
		property.setIsOrdered(annotation.isOrdering());
		if (annotation.getDefaultValue() != null)
			applyDefaultValue(property, annotation.getDefaultValue());
	}

	public static void setPropertyProperties(ITypeFinder finder, Property property, IMethod accessor,
			IPropertyAnnotation annotation) throws CoreException {
		setFeature(property, accessor);
		if (accessor.getDeclaringType().isInterface() && !Flags.isPrivate(accessor.getFlags()))
			property.setVisibility(VisibilityKind.PUBLIC_LITERAL);
		setPropertyProperties(finder, property, annotation, null);
	}

	public static void setOperationProperties(ITypeFinder finder, Operation operation, IType javaType, IMethod method)
			throws CoreException {
		setFeature(operation, method);
		if (javaType.isInterface() && !Flags.isPrivate(method.getFlags()))
			operation.setVisibility(VisibilityKind.PUBLIC_LITERAL);
		// Every operation of an interface is marked abstract, whatever its own flags say.
		operation.setIsAbstract(Flags.isAbstract(method.getFlags()) || javaType.isInterface());
		operation.setIsLeaf(Flags.isFinal(method.getFlags()));
	}

	/** The default value becomes a literal string holding the Java initializer text. */
	public static void applyDefaultValue(Property property, String defaultValue) throws CoreException {
		String text = defaultValue.trim();
		// Blank text removes any existing default value rather than storing an empty literal; for
		// example, "  42 " is stored as the literal "42".
		if (text.length() == 0) {
			property.setDefaultValue(null);
			return;
		}
		LiteralString literal = (LiteralString) property.createDefaultValue(null, null,
				UMLPackage.eINSTANCE.getLiteralString());
		literal.setValue(text);
	}

	private static void setFeature(Feature feature, IMember member) throws CoreException {
		feature.setIsStatic(Flags.isStatic(member.getFlags()));
		setVisibility(feature, member.getFlags());
	}

	private static void setVisibility(NamedElement element, int flags) {
		// A member with none of the three modifier flags falls through to package visibility.
		element.setVisibility(Flags.isPublic(flags) ? VisibilityKind.PUBLIC_LITERAL
				: Flags.isProtected(flags) ? VisibilityKind.PROTECTED_LITERAL
						: Flags.isPrivate(flags) ? VisibilityKind.PRIVATE_LITERAL : VisibilityKind.PACKAGE_LITERAL);
	}
}
