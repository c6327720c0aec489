package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.NamingConventions;
import org.eclipse.jdt.core.Signature;

/**
 * Names properties after their fields and pairs accessors by the property they name.
 */
public class PropertyNameResolver {

	/** The field's name without the prefixes and suffixes the project's naming settings give fields. */
	public String resolvePropertyName(IField field, IPropertyAnnotation annotation) {
		int kind = NamingConventions.VK_INSTANCE_FIELD;
		String base = NamingConventions.getBaseName(kind, field.getElementName(), field.getJavaProject());
		return base.length() == 0 ? field.getElementName() : Character.toLowerCase(base.charAt(0)) + base.substring(1);
	}

	/** The getter and the setter of the property the accessor names; null when the method is no accessor. */
	public PropertyPair findPropertyPair(IMethod method) throws JavaModelException {
		String property = JavaTypeUtil.memberPropertyName(method);
		if (property.equals(method.getElementName()))
			return null;
		String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		IType type = method.getDeclaringType();
		IMethod getter = type.getMethod("get" + suffix, new String[0]);
		if (!getter.exists())
			getter = type.getMethod("is" + suffix, new String[0]);
		IMethod setter = null;
		IMethod[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getElementName().equals("set" + suffix) && methods[i].getNumberOfParameters() == 1
					&& Signature.SIG_VOID.equals(methods[i].getReturnType()))
				setter = methods[i];
		}
		return new PropertyPair(getter.exists() ? getter : null, setter, property);
	}
}
