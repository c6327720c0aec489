package com.obvelin.uml.support;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.NamingConventions;

/**
 * Questions about a field and its accessor methods.
 */
public class JavaMemberHelper {

	/** The getter of a field when it has one, else the member itself. */
	public static IMember findAccessor(IMember member) {
		if (member instanceof IField) {
			IMethod getter = getGetter((IField) member);
			if (getter != null)
				return getter;
		}
		return member;
	}

	/** The visibility keyword of the field's getter, or null when the field has no getter. */
	public static String getAccessorVisibility(IField field) {
		IMethod getter = getGetter(field);
		if (getter == null)
			return null;
		try {
			int flags = getter.getFlags();
			return Flags.isPublic(flags) ? "public" : Flags.isProtected(flags) ? "protected" : Flags.isPrivate(flags) ? "private" : "";
		} catch (JavaModelException e) {
			return null;
		}
	}

	/** The property a field stands for: its name without the project's field prefixes and suffixes. */
	public static String getPropertyName(IField field) {
		int kind = NamingConventions.VK_INSTANCE_FIELD;
		try {
			if (Flags.isStatic(field.getFlags()))
				kind = Flags.isFinal(field.getFlags()) ? NamingConventions.VK_STATIC_FINAL_FIELD : NamingConventions.VK_STATIC_FIELD;
		} catch (JavaModelException e) {
			// an instance field
		}
		return NamingConventions.getBaseName(kind, field.getElementName(), field.getJavaProject());
	}

	private static IMethod getGetter(IField field) {
		if (field == null || field.getDeclaringType() == null)
			return null;
		return DependencyLabelService.getDefault().findAccessor(field.getDeclaringType(), getPropertyName(field), null);
	}
}
