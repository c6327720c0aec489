/*
 * Resolves JDT type signatures used inside a type to fully qualified names, caching lookups per
 * declaring type. Type-variable and already resolved signatures are answered directly, and so are
 * names in the primitive set. Other names go through JavaElementLookup, and non-null answers are
 * stored in a table keyed by the declaring type's qualified name and then by the readable element
 * name.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.jdt.JavaConstants;
import com.obvelin.uml.common.uml2.model.ITypeCacheResolver;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.Signature;

public class TypeCacheResolverImpl
		implements
			ITypeCacheResolver {
	/**
	 * Filled once from JavaConstants.PRIMITIVES plus "void". "String" is taken out so it is always
	 * resolved like a class name.
	 */
	public Set primitiveTypeNames = Collections
			.synchronizedSet(new HashSet());
	public Map cacheByType = new Hashtable();

	public TypeCacheResolverImpl() {
		for (int i = 0; i < JavaConstants.PRIMITIVES.length; i++) {
			primitiveTypeNames.add(JavaConstants.PRIMITIVES[i]);
		}
		primitiveTypeNames.add("void"); //$NON-NLS-1$
		primitiveTypeNames.remove("String"); //$NON-NLS-1$
	}

	public String resolveJavaFullQualifiedName(IType type, String typeSignature) {
		// Null or empty signatures are returned unchanged, so the charAt below always has a
		// character.
		if (typeSignature == null || typeSignature.length() == 0)
			return typeSignature;
		String elemntType = Signature.toString(typeSignature);
		// A 'T' or 'L' first character already gives a usable name, e.g. "Ljava.util.List;"
		// becomes "java.util.List".
		switch (typeSignature.charAt(0)) {
			case Signature.C_TYPE_VARIABLE :
			case Signature.C_RESOLVED :
				return elemntType;
		}
		if (primitiveTypeNames.contains(elemntType)) {
			return elemntType;
		}
		String typeName = type.getFullyQualifiedName();
		Map theCache = getCache(typeName);
		String ret = null;
		if (theCache != null) {
			ret = (String) theCache.get(elemntType);
		}
		// Null results are never cached, so a name that fails to resolve is looked up again on
		// every call.
		if (ret == null) {
			ret = JavaElementLookup.resolveTypeName(type, elemntType);
			if (ret != null) {
				if (theCache == null) {
					theCache = new Hashtable();
					putCache(typeName, theCache);
				}
				theCache.put(elemntType, ret);
			}
		}
		return ret;
	}

	public void clear() {
		cacheByType.clear();
	}

	public void putCache(String typeName, Map theCache) {
		cacheByType.put(typeName, theCache);
	}

	public Map getCache(String typeName) {
		return (Map) cacheByType.get(typeName);
	}
}
