package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.NamingConventions;

/**
 * Names of members: the type names written in a declaring type, the field of a property and the
 * accessor methods of an attribute.
 */
public class MemberNameResolver {

	private static final MemberNameResolver INSTANCE = new MemberNameResolver();

	public static MemberNameResolver getInstance() {
		return INSTANCE;
	}

	/**
	 * The name to write for a type inside the declaring type: its simple name when that resolves to
	 * it there (qualified false), else its qualified name; null when the simple name does not do.
	 */
	public String resolveTypeName(IType declaringType, String typeName, boolean qualified, int arrayCount, int flags) {
		String name = typeName;
		if (!qualified) {
			String simple = JavaTypeUtil.getTypeName(typeName);
			String resolved = JavaElementLookup.resolveTypeName(declaringType, simple);
			boolean sameType = resolved != null && (resolved.equals(typeName) || simple.equals(typeName));
			if (!sameType)
				return null;
			name = simple;
		}
		for (int i = 0; i < arrayCount; i++)
			name += "[]";
		return name;
	}

	/** The getter and setter methods of the attribute's type that match its property. */
	public Collection findAccessorMethods(AttributeEditModel2 attribute) {
		Collection methods = new ArrayList();
		IType type = attribute.getType();
		if (type == null)
			return methods;
		try {
			IMethod[] all = type.getMethods();
			for (int i = 0; i < all.length; i++) {
				if (JavaTypeUtil.isPropertyGetter(all[i], attribute.getPropertyName(), attribute.getTypeName())
						|| JavaTypeUtil.isPropertySetter(all[i], attribute.getPropertyName(), attribute.getTypeName()))
					methods.add(all[i]);
			}
		} catch (JavaModelException e) {
			ErrorLogger.log(e);
		}
		return methods;
	}

	/** The field name the project's naming conventions give a property. */
	public String computeMemberName(IType type, String propertyName, boolean derived, int dimension, int flags) {
		int kind = !Flags.isStatic(flags) ? NamingConventions.VK_INSTANCE_FIELD
				: Flags.isFinal(flags) ? NamingConventions.VK_STATIC_FINAL_FIELD : NamingConventions.VK_STATIC_FIELD;
		String[] names = NamingConventions.suggestVariableNames(kind, NamingConventions.BK_NAME, propertyName,
				type == null ? null : type.getJavaProject(), dimension, null, true);
		return names.length > 0 ? names[0] : propertyName;
	}
}
