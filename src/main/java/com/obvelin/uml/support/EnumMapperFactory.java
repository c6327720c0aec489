package com.obvelin.uml.support;

import com.obvelin.uml.common.uml2.model.enumeration.IEnumMapper;

import org.eclipse.jdt.core.IType;

/**
 * Chooses how the constants of a Java enum become UML literals: with a slot per constructor
 * argument when a constructor takes arguments, else by name alone.
 */
public class EnumMapperFactory {

	public static IEnumMapper createEnumMapper(IType enumType) {
		EnumTypeInfo info = new EnumTypeInfo(enumType, ModelAnnotationFactory2.instance.getClassAnnotation(enumType));
		return info.isClean() ? (IEnumMapper) new EnumLiteralMapper() : new SimpleEnumMapper();
	}
}
