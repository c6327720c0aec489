/*
 * Matches the constants of an enum declaration to its constructors so that each constant's
 * argument expressions get a parameter name and type binding. The visitor records constants by
 * name and declared methods by name plus signature; resolve first maps the classifier's field
 * names to property names, runs the visitor, builds a ParameterResolver and a MethodSignature for
 * each constructor, and then looks up each constant's constructor to label its arguments. Results
 * stay in the public maps and the constructors list, which reset partly clears between uses.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SimpleName;

public class EnumMemberResolver {

	public ASTVisitor visitor = new ASTVisitor() {

		// Returning false stops the visit at each constant, so the constant's arguments and any
		// body it has are not visited.
		public boolean visit(EnumConstantDeclaration node) {
			SimpleName name = node.getName();
			enumConstantsByName.put(name.getIdentifier(), new EnumConstantInfo(node));
			return false;
		}

		// Methods without a resolved binding are skipped; the key is the method name followed by
		// its JDT signature, so overloaded constructors get separate entries.
		public boolean visit(MethodDeclaration node) {
			IMethodBinding methodBinding = node.resolveBinding();
			if (methodBinding != null) {
				IMethod method = (IMethod) methodBinding.getJavaElement();
				try {
					methodsBySignature.put(method.getElementName() + method.getSignature(), node);
				} catch (JavaModelException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	};

	public List constructors = new ArrayList();
	public HashMap enumConstantsByName = new HashMap();
	public HashMap methodsBySignature = new HashMap();
	public HashMap propertyNames = new HashMap();

	/**
	 * Only the three maps are cleared; constructors keeps its entries.
	 */
	public void reset() {
		enumConstantsByName.clear();
		methodsBySignature.clear();
		propertyNames.clear();
	}

	public boolean resolve(EnumDeclaration enumDeclaration, IType enumType,
			IClassifierAnnotation enumClass) {
		// Returns false only for a missing declaration; once started, resolve always returns true,
		// even when some constants could not be matched.
		if (enumDeclaration == null) {
			return false;
		}
		Collection properties = enumClass.getAttributeAnnotations();
		// this is just to get names.
		for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
			IPropertyAnnotation property = (IPropertyAnnotation) iterator.next();
			String fieldName = property.getMemberName();
			String name = property.getPropertyName();
			if (fieldName != null && name != null) {
				propertyNames.put(fieldName, name);
			}
		}

		enumDeclaration.accept(visitor);
		HashMap resolvers = new HashMap();

		for (Iterator iterator = methodsBySignature.keySet().iterator(); iterator.hasNext();) {
			String signature = (String) iterator.next();
			MethodDeclaration node = (MethodDeclaration) methodsBySignature.get(signature);
			if (node.isConstructor()) {
				ParameterResolver resolver = new ParameterResolver(methodsBySignature);
				resolver.resolve(node);
				resolvers.put(signature, resolver);
				ParameterInfo[] parameters = resolver.getParameters();
				MethodSignature entry = new MethodSignature(signature);
				// Each parameter is labelled with the property of the field of the same name,
				// falling back to the parameter name itself, e.g. parameter "code" becomes
				// property "codeValue" if field "code" has that property name.
				for (int i = 0; i < parameters.length; i++) {
					TypeBindingInfo info = new TypeBindingInfo();
					String paramName = parameters[i].getName();
					String propertyName = (String) propertyNames.get(paramName);
					if (propertyName == null) {
						propertyName = paramName;
					}
					info.setTypeName(propertyName);
					info.setTypeBinding(parameters[i].getTypeBinding());
					entry.addEntry(info);
				}
				constructors.add(entry);
			}
		}

		for (Iterator iterator = enumConstantsByName.keySet().iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			EnumConstantInfo constant = (EnumConstantInfo) enumConstantsByName.get(name);
			Collection values = constant.getArgumentValues();
			// Constants whose signature matches no recorded constructor are left untouched.
			ParameterResolver resolver = (ParameterResolver) resolvers.get(constant.getSignature());
			if (resolver != null) {
				Object[] objs = values.toArray();
				ParameterInfo[] parameters = resolver.getParameters();
				// Arguments are labelled by position with the raw parameter name, not the property
				// name; if the counts differ, e.g. 2 parameters and 3 arguments, only a debug
				// message is written and no argument is changed.
				if (parameters.length == objs.length) {
					for (int i = 0; i < objs.length; i++) {
						TextExpression expr = (TextExpression) objs[i];
						expr.setTypeName(parameters[i].getName());
						expr.setTypeBinding(parameters[i].getTypeBinding());
					}
				} else {
					ErrorLogger.debug("enum resolution: "  + parameters.length +  " != " + objs.length);
				}
			}
		}
		return true;
	}

	public Map getEnumConstants() {
		return enumConstantsByName;
	}

	public HashMap getMethodsBySignature() {
		return methodsBySignature;
	}

	public List getConstructors() {
		return constructors;
	}

}
