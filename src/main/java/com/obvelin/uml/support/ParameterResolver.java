/*
 * Maps each constructor parameter to the field it is stored in, renaming its ParameterInfo to that
 * field. resolve resets both arrays, then walks the body. A plain assignment of a parameter to a
 * field renames that parameter. A this(...) call is resolved recursively by a new resolver on the
 * target constructor, and its names are copied to the arguments that are bare parameter names.
 * getParameters reflects only the latest resolve.
 */
package com.obvelin.uml.support;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;

/**
 * Finds, for each parameter of a constructor, the field it is assigned to ("this.f = p" or
 * "f = p"), following this(...) calls to the constructors of the map (key: name + signature).
 */
public class ParameterResolver {
	/**
	 * Constructor declarations keyed by element name plus JDT signature; only constructors found
	 * here are followed.
	 */
	private final Map methodsBySignature;
	private ParameterInfo[] parameters = new ParameterInfo[0];
	/**
	 * Source identifiers kept apart from parameters, because setName overwrites the names there
	 * and indexOf must still match the original names.
	 */
	private String[] parameterNames = new String[0];

	public ParameterResolver(Map methodsBySignature) {
		this.methodsBySignature = methodsBySignature;
	}

	public void resolve(MethodDeclaration constructor) {
		List params = constructor.parameters();
		parameters = new ParameterInfo[params.size()];
		parameterNames = new String[params.size()];
		for (int i = 0; i < parameters.length; i++) {
			SingleVariableDeclaration param = (SingleVariableDeclaration) params.get(i);
			parameterNames[i] = param.getName().getIdentifier();
			// Each parameter starts named as itself, which stays the result when it is stored
			// nowhere.
			parameters[i] = new ParameterInfo(param.getName().getIdentifier(), param.getType().resolveBinding());
		}
		// Without a body there is nothing to follow, so every parameter keeps its own name.
		if (constructor.getBody() == null)
			return;
		constructor.getBody().accept(new ASTVisitor() {
			public boolean visit(Assignment node) {
				String field = null;
				if (node.getLeftHandSide() instanceof FieldAccess)
					field = ((FieldAccess) node.getLeftHandSide()).getName().getIdentifier();
				else if (node.getLeftHandSide() instanceof SimpleName) {
					SimpleName name = (SimpleName) node.getLeftHandSide();
					// A bare name counts only when it binds to a field, so assignments to locals
					// are ignored.
					if (name.resolveBinding() instanceof IVariableBinding
							&& ((IVariableBinding) name.resolveBinding()).isField())
						field = name.getIdentifier();
				}
				// Only a right side that is exactly a parameter name counts: "this.f = p" renames
				// p to f, "this.f = p + 1" does not. When a parameter is assigned twice, the last
				// assignment visited wins.
				int index = indexOf(node.getRightHandSide());
				if (field != null && index >= 0)
					parameters[index].setName(field);
				return true;
			}

			public boolean visit(ConstructorInvocation node) {
				MethodDeclaration target = findConstructor(node.resolveConstructorBinding());
				if (target == null)
					return false;
				// A fresh resolver keeps the recursion from overwriting this one's arrays.
				// Example: this(name, 0), where the target stores its first parameter in field
				// label, renames name to label.
				ParameterResolver delegate = new ParameterResolver(methodsBySignature);
				delegate.resolve(target);
				List args = node.arguments();
				// Stops at the shorter of the argument count and the target's parameter count.
				for (int j = 0; j < args.size() && j < delegate.parameters.length; j++) {
					int index = indexOf((Expression) args.get(j));
					if (index >= 0)
						parameters[index].setName(delegate.parameters[j].getName());
				}
				// Returning false keeps the visitor out of the call's arguments.
				return false;
			}
		});
	}

	private int indexOf(Expression expression) {
		// A literal, call or any other non-name expression maps to no parameter.
		if (!(expression instanceof SimpleName))
			return -1;
		String identifier = ((SimpleName) expression).getIdentifier();
		for (int i = 0; i < parameters.length; i++) {
			if (identifier.equals(parameterNames[i]))
				return i;
		}
		return -1;
	}

	private MethodDeclaration findConstructor(IMethodBinding binding) {
		// Null when there is no binding or it is not backed by an IMethod.
		if (binding == null || !(binding.getJavaElement() instanceof IMethod))
			return null;
		IMethod method = (IMethod) binding.getJavaElement();
		try {
			return (MethodDeclaration) methodsBySignature.get(method.getElementName() + method.getSignature());
		} catch (JavaModelException e) {
			// A signature that cannot be read counts as no target.
			return null;
		}
	}

	public ParameterInfo[] getParameters() {
		return parameters;
	}
}
