/*
 * Aligns the property-name annotations of getter and setter methods with the class's fields after
 * some methods have changed. First it gathers the annotations of modified methods that carry no
 * property name. Next, for each instance field without a UML description, it gives the field's
 * getter and setter the field's property name and updates the field's own annotation. Leftover
 * methods in non-classes, or abstract ones, are named through the resolver's getter/setter pair.
 * All edits go through one CompilationUnitModifier, which is committed at the end.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.corext.codemanipulation.GetterSetterUtil;

public class PropertyAnnotationSync {
	public static PropertyAnnotationSync INSTANCE = new PropertyAnnotationSync();

	/**
	 * @param type
	 * @param modifiedSignatures
	 *            a collection containing the signatures of methods which have been
	 *            modified.
	 * @param monitor
	 * @return true if modified
	 */
	public boolean syncGetterSetterAnnotations(IType type,
			Collection modifiedSignatures, IClassifierAnnotation classAnnotation, 
			IProgressMonitor monitor) {

		// A type that no longer exists has nothing to sync.
		if (!type.exists()) {
			return false;
		}
		
		/* 
		 * collect modified method annotations
		 */
		MethodKeyFactory methodKeyFactory = 
			JavaModelServices.getMethodKeyFactory();
		// Created lazily; it stays null when no modified method lacks a property name, which gives
		// an early false with no edit to the compilation unit.
		Map methodAnnotationsMap = null;
		Set affectedSignatures = new HashSet();
		try {
			IMethod[] methods = type.getMethods();
			for (int i = 0; i < methods.length; i++) {
				IMethod method = methods[i];
				String signature = methodKeyFactory.keyOf(method);
				// modifiedSignatures must hold keys in the same format methodKeyFactory.keyOf
				// produces, or nothing matches.
				if (modifiedSignatures.contains(signature) && method.exists()) {
					IMethodAnnotation methodAnnotation = classAnnotation.findMethodAnnotation(method);
					// Methods that already carry a property name are left untouched.
					if (methodAnnotation.getPropertyName() == null) {
						if (methodAnnotationsMap == null) {
							methodAnnotationsMap = new HashMap();
						}
						methodAnnotationsMap.put(signature, methodAnnotation);
					}
				}
			}
			if (methodAnnotationsMap == null) {
				return false;
			}
			
			ICompilationUnitModifier compilationUnitModifier = 
				new CompilationUnitModifier(type.getCompilationUnit());
			boolean isClass = type.isClass();
			IField[] fields = type.getFields();
			for (int i = 0; i < fields.length; i++) {
				IField field = fields[i];
				// Only instance fields take part.
				if (Flags.isStatic(field.getFlags())) {
					continue;
				}
				IPropertyAnnotation propertyAnnotation = classAnnotation.findAttributeAnnotation(field);
				
				String facetUMLDescription = propertyAnnotation.getUMLDescription();
				// Null and empty descriptions both count as unset.
				if (facetUMLDescription != null && !facetUMLDescription.equals("")) {
					/*
					 * the description is set, the field is skipped
					 */
					continue;
				}

				// One set is shared by every updateJavaAnnotation call; clearing it here gives
				// each field's updates an empty set to start from.
				affectedSignatures.clear();
				String propertyName = propertyAnnotation.getPropertyName();
				// The field annotation's own name wins; otherwise the name is resolved from the
				// field.
				if (propertyName == null) {
					propertyName = JavaModelServices.getNameResolver()
							.resolvePropertyName(field, propertyAnnotation);
				}
				boolean updated = false;
				IMethod getter = GetterSetterUtil.getGetter(field);
				// Only an accessor still in the map (modified and unnamed) is renamed, and it is
				// then removed so the later loop sees only unmatched methods. For example, a field
				// name with a modified getName and setName renames both accessors and updates the
				// field annotation once.
				if (getter != null) {
					String signature = methodKeyFactory.keyOf(getter);
					IMethodAnnotation effectedMethodAnnotation = 
						(IMethodAnnotation)methodAnnotationsMap.get(signature);
					if (effectedMethodAnnotation != null) {
						effectedMethodAnnotation.setPropertyName(propertyName);
						effectedMethodAnnotation.updateJavaAnnotation(
								compilationUnitModifier, affectedSignatures, monitor);
						updated = true;
						methodAnnotationsMap.remove(signature);
					}
				}
				IMethod setter = GetterSetterUtil.getSetter(field);
				if (setter != null) {
					String signature = methodKeyFactory.keyOf(setter);
					IMethodAnnotation effectedMethodAnnotation = (IMethodAnnotation)
						methodAnnotationsMap.get(signature);
					if (effectedMethodAnnotation != null) {
						effectedMethodAnnotation.setPropertyName(propertyName);
						effectedMethodAnnotation.updateJavaAnnotation(
								compilationUnitModifier, affectedSignatures, monitor);
						updated = true;
						methodAnnotationsMap.remove(signature);
					}
				}
				// The field annotation is renamed and marked dirty only when at least one of its
				// accessors changed.
				if (updated) {
					propertyAnnotation.setPropertyName(propertyName);
					propertyAnnotation.setDirty(true);
					propertyAnnotation.updateJavaAnnotation(
							compilationUnitModifier, affectedSignatures, monitor);
				}
			}
			
			/*
			 * fix the method annotations which are not associated with fields
			 */
			for (Iterator iter = methodAnnotationsMap.keySet().iterator(); iter
					.hasNext();) {
				String signature = (String)iter.next();
				IMethodAnnotation methodAnnotation = (IMethodAnnotation)
					methodAnnotationsMap.get(signature);
				if (methodAnnotation != null) {
					IMethod method = (IMethod)methodAnnotation.getJavaBinding().getElement();
					// Leftovers are handled only when the type is not a class or the method is
					// abstract; a concrete class method with no matching field stays unnamed.
					if (!isClass || Flags.isAbstract(method.getFlags())) {
						PropertyPair propertyPair = 
							JavaModelServices.getNameResolver().findPropertyPair(method);
						if (propertyPair != null) {
							IMethod propertyGetter = propertyPair.getGetter();
							IMethod propertySetter = propertyPair.getSetter();
							// Both accessors are required. Their annotations are looked up afresh
							// from classAnnotation, since the partner accessor need not be in the
							// map.
							if (propertyGetter != null && propertySetter != null) {
								IMethodAnnotation getterAnnotation = classAnnotation.findMethodAnnotation(
										propertyGetter);
								getterAnnotation.setPropertyName(propertyPair.getPropertyName());
								getterAnnotation.updateJavaAnnotation(
										compilationUnitModifier, affectedSignatures, monitor);
								IMethodAnnotation setterAnnotation = classAnnotation.findMethodAnnotation(
										propertySetter);
								setterAnnotation.setPropertyName(propertyPair.getPropertyName());
								setterAnnotation.updateJavaAnnotation(
										compilationUnitModifier, affectedSignatures, monitor);
							}
						}
					}
				}
			}
			
			// All edits are committed once; true is returned even if no field or pair matched,
			// because the map was non-empty.
			compilationUnitModifier.commit(true, false, monitor);
			return true;
		} catch (JavaModelException e) {
			// A Java model failure is logged and the method returns false.
			ErrorLogger.log(e);
		}
		return false;
	}
}
