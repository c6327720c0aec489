package com.obvelin.uml.support;

import com.obvelin.uml.common.uml2.model.ITypeNameResolver;

import org.eclipse.jdt.core.Signature;

/**
 * Type signatures of the type names written in casts, type arguments included.
 */
public class TemplateSignatures {

	public static String signatureOf(ITypeNameResolver resolver, String castName) {
		return castName == null ? null : Signature.createTypeSignature(castName.trim(), false);
	}
}
