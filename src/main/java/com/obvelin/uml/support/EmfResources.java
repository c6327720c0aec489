/*
 * Resolves the type names of Java signatures within a project and finds the Java types they name.
 */
package com.obvelin.uml.support;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;

public class EmfResources {

	/**
	 * Gives null for a null project or name, for a type the project cannot find or that does not
	 * exist, and on a Java model failure.
	 */
	public static IType findType(IProject project, String name) {
		if (project == null || name == null)
			return null;
		try {
			IJavaProject javaProject = JavaCore.create(project);
			// '$' of binary names becomes '.', so a.B$C is looked up as a.B.C.
			IType type = javaProject.findType(name.replace('$', '.'));
			return type != null && type.exists() ? type : null;
		} catch (JavaModelException e) {
			return null;
		}
	}

	/** The qualified name of the type a signature names, array dimensions written as []. */
	public static String resolveTypeName(IProject project, IType owner, String signature) {
		if (signature == null)
			return null;
		// For "[[QList<QString;>;" the count is 2 and the erased element is QList;, whose name is
		// List.
		int dims = Signature.getArrayCount(signature);
		String element = Signature.getTypeErasure(Signature.getElementType(signature));
		String name = Signature.toString(element);
		// Only an unresolved source name is looked up in the owner; a resolved signature already
		// carries its qualified name, and without an owner the simple name is kept.
		if (element.charAt(0) == Signature.C_UNRESOLVED && owner != null) {
			try {
				// resolveType gives package and type name pairs. The first pair is used, and an
				// empty package leaves just the type name, so {"java.util","List"} gives
				// java.util.List.
				String[][] resolved = owner.resolveType(name);
				if (resolved != null && resolved.length > 0)
					name = resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + "." + resolved[0][1];
			} catch (JavaModelException e) {
				// keep the simple name
			}
		}
		// Each array dimension is written back as [], so the example above gives
		// java.util.List[][].
		StringBuffer buf = new StringBuffer(name);
		for (int i = 0; i < dims; i++)
			buf.append("[]");
		return buf.toString();
	}

	public static String resolveTypeArgument(IProject project, IType owner, String signature) {
		String sig = signature;
		// A wildcard bound's leading '+' or '-' is dropped, so "+QNumber;" resolves like Number,
		// and a bare '*' names java.lang.Object.
		if (sig.length() > 1 && (sig.charAt(0) == Signature.C_EXTENDS || sig.charAt(0) == Signature.C_SUPER))
			sig = sig.substring(1);
		if (sig.charAt(0) == Signature.C_STAR)
			return Object.class.getName();
		return resolveTypeName(project, owner, sig);
	}

	public static String resolveContainerTypeName(IProject project, IType owner, String signature) {
		return resolveTypeName(project, owner, Signature.getTypeErasure(signature));
	}

	public static String resolveMemberTypeName(IProject project, IType owner, String signature) {
		return resolveTypeName(project, owner, signature);
	}

	/** The resource of the URI in the resource set, loaded on demand when asked to. */
	public static org.eclipse.emf.ecore.resource.Resource getResource(org.eclipse.emf.ecore.resource.ResourceSet set,
			org.eclipse.emf.common.util.URI uri, boolean loadOnDemand) {
		return set.getResource(uri, loadOnDemand);
	}

	public static IType findJavaTypeByName(IProject project, String qualifiedName) {
		return findType(project, qualifiedName);
	}

	/** The name an operation of the method carries: the type's name for a constructor. */
	public static String getMemberName(IMethod method) {
		try {
			// A failing isConstructor check falls back to the element name.
			return method.isConstructor() ? method.getDeclaringType().getElementName() : method.getElementName();
		} catch (JavaModelException e) {
			return method.getElementName();
		}
	}

	/** The classifier's operation with the method's name and number of in-parameters. */
	public static Operation findOperation(Classifier classifier, IMethod method) {
		// A null classifier or method gives null.
		if (classifier == null || method == null) {
			return null;
		}
		String name = getMemberName(method);
		for (Iterator it = classifier.getOperations().iterator(); it.hasNext();) {
			Operation operation = (Operation) it.next();
			if (!name.equals(operation.getName())) {
				continue;
			}
			// Only parameters other than the return one are counted, since a UML operation keeps
			// its return type as a parameter with direction return. For m(int, String) : boolean
			// there are three owned parameters, and the count is 2.
			int count = 0;
			for (Iterator p = operation.getOwnedParameters().iterator(); p.hasNext();) {
				if (((Parameter) p.next()).getDirection() != ParameterDirectionKind.RETURN_LITERAL) {
					count++;
				}
			}
			// Parameter types are not compared, so the first operation with the same name and
			// count is returned.
			if (count == method.getNumberOfParameters()) {
				return operation;
			}
		}
		return null;
	}

	public static String getOperationName(Operation operation) {
		return operation.getName();
	}

	/** The JVM descriptor of a method, '/' between package names, its types resolved in the declaring type. */
	public static String getDescriptor(IProject project, IMethod method) {
		try {
			// A binary method's signature is already a descriptor written with dots, so only those
			// are turned into '/'.
			if (method.isBinary()) {
				return method.getSignature().replace('.', '/');
			}
			// Source parameters go through toDescriptor one by one, resolved in the declaring
			// type; m(String, int[]) returning void gives (Ljava/lang/String;[I)V.
			StringBuffer buf = new StringBuffer("(");
			String[] params = method.getParameterTypes();
			for (int i = 0; i < params.length; i++) {
				buf.append(toDescriptor(project, method.getDeclaringType(), params[i]));
			}
			return buf.append(')').append(toDescriptor(project, method.getDeclaringType(), method.getReturnType())).toString();
		} catch (JavaModelException e) {
			// A Java model failure gives the descriptor of a void method without arguments.
			return "()V";
		}
	}

	private static String toDescriptor(IProject project, IType owner, String signature) {
		// Type arguments are erased first, since a descriptor has no generics.
		signature = Signature.getTypeErasure(signature);
		int dims = Signature.getArrayCount(signature);
		String element = Signature.getElementType(signature);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < dims; i++) {
			buf.append('[');
		}
		// A primitive type is its one-letter code after one '[' per dimension, so int[][] gives
		// [[I.
		if (Signature.getTypeSignatureKind(element) == Signature.BASE_TYPE_SIGNATURE) {
			return buf.append(element).toString();
		}
		String name = Signature.toString(element);
		IType type = null;
		try {
			String[][] resolved = owner.resolveType(name);
			if (resolved != null && resolved.length > 0) {
				name = resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + '.' + resolved[0][1];
				type = findType(project, name);
			}
		} catch (JavaModelException e) {
			// keep the written name
		}
		// When the resolved name is a type of the project, its '$' form is used, so
		// a.b.Outer.Inner becomes La/b/Outer$Inner;.
		if (type != null) {
			name = type.getFullyQualifiedName('$');
		}
		// If nothing resolves, the name as written goes in, so QFoo; gives LFoo;.
		return buf.append('L').append(name.replace('.', '/')).append(';').toString();
	}

	/** The Java type of a UML type: its qualified name without the model, segments joined by dots. */
	public static IType findJavaType(IProject project, org.eclipse.uml2.uml.Type type) {
		// A null type or a type without a qualified name gives null.
		String name = type == null ? null : type.getQualifiedName();
		if (name == null)
			return null;
		// Everything up to the first "::" is dropped and the rest joined by dots, so
		// Model::a::b::C is looked up as a.b.C.
		int start = name.indexOf("::");
		return findType(project, (start < 0 ? name : name.substring(start + 2)).replace("::", "."));
	}

	public static org.eclipse.jdt.core.IPackageFragment findPackage(IProject project, String name) {
		return JavaElementLookup.findPackage(project, name);
	}

	/** A new, empty resource for the URI in the shared resource set; one already held for it is dropped. */
	public static org.eclipse.emf.ecore.resource.Resource createResource(org.eclipse.emf.common.util.URI uri) {
		// Unloading and removing an existing resource for the URI first means createResource does
		// not add a second resource with the same URI to the set.
		org.eclipse.emf.ecore.resource.ResourceSet set = DependencyResolver.getResourceSet();
		org.eclipse.emf.ecore.resource.Resource old = set.getResource(uri, false);
		if (old != null) {
			old.unload();
			set.getResources().remove(old);
		}
		return set.createResource(uri);
	}

	/**
	 * With load false only a resource already in the shared set is returned, else null.
	 */
	public static org.eclipse.emf.ecore.resource.Resource loadResource(org.eclipse.emf.common.util.URI uri, boolean load) {
		return DependencyResolver.getResourceSet().getResource(uri, load);
	}

	public static org.eclipse.uml2.uml.Property findProperty(IProject project, Classifier classifier, String name) {
		// The null type means the attribute is matched by name alone; the project is not used.
		return classifier.getAttribute(name, null);
	}

	/** A method's parameter list "(T1,T2)", as {@link JavaElementLookup#getMethodSignature(IProject, IMethod, boolean)}. */
	public static String methodSignature(IProject project, IMethod method, boolean qualified) {
		return JavaElementLookup.getMethodSignature(project, method, qualified);
	}

	/** An operation's parameter list written as methodSignature writes the method's. */
	public static String operationSignature(Operation operation, IJavaProject settings, boolean qualified) {
		StringBuffer buf = new StringBuffer("("); //$NON-NLS-1$
		boolean first = true;
		for (Iterator it = operation.getOwnedParameters().iterator(); it.hasNext();) {
			Parameter parameter = (Parameter) it.next();
			// Return parameters are skipped, so only in-parameters appear.
			if (parameter.getDirection() == ParameterDirectionKind.RETURN_LITERAL)
				continue;
			if (!first)
				buf.append(',');
			first = false;
			org.eclipse.uml2.uml.Type type = parameter.getType();
			// An untyped parameter leaves an empty slot, as in (,int).
			String name = type == null ? "" : qualified ? type.getQualifiedName() : type.getName(); //$NON-NLS-1$
			buf.append(name);
			// A multi-valued parameter, with an unlimited upper bound (-1) or one above 1, is
			// written as an array, so a String[*] parameter gives String[].
			if (parameter.getUpper() == -1 || parameter.getUpper() > 1)
				buf.append("[]"); //$NON-NLS-1$
		}
		return buf.append(')').toString();
	}

	public static String getUMLFullQualifiedName(org.eclipse.uml2.uml.NamedElement element) {
		return JavaElementLookup.getUMLFullQualifiedName(element);
	}

	/** The classifier's attributes that are no association ends. */
	public static java.util.List getProperties(IProject project, Classifier classifier) {
		java.util.List properties = new java.util.ArrayList();
		for (java.util.Iterator it = classifier.getAttributes().iterator(); it.hasNext();) {
			org.eclipse.uml2.uml.Property property = (org.eclipse.uml2.uml.Property) it.next();
			// An attribute with an association is an association end and is left out.
			if (property.getAssociation() == null)
				properties.add(property);
		}
		return properties;
	}

	public static java.util.List getOperations(IProject project, Classifier classifier) {
		// The result is a new list, so callers may change it without changing the classifier.
		return new java.util.ArrayList(classifier.getOperations());
	}

	public static org.eclipse.jdt.core.IJavaElement findJavaElement(IProject project, Operation operation) {
		return JavaElementLookup.findMember(project, operation);
	}

	/** Sets the UML visibility from a Java visibility keyword; no keyword is package visibility. */
	public static void setVisibilityKind(org.eclipse.uml2.uml.NamedElement element, String visibility) {
		// A null or empty keyword means package visibility. Any other keyword is looked up as a
		// VisibilityKind literal, and an unknown keyword leaves the visibility unchanged.
		org.eclipse.uml2.uml.VisibilityKind kind = visibility == null || visibility.length() == 0
				? org.eclipse.uml2.uml.VisibilityKind.PACKAGE_LITERAL
				: org.eclipse.uml2.uml.VisibilityKind.get(visibility);
		if (kind != null)
			element.setVisibility(kind);
	}

	public static String javaElementKey(org.eclipse.jdt.core.IJavaElement element) {
		return JavaServices.getIdProvider().getId(element);
	}

	/** The parameter part of a method's key, written as operationKey writes an operation's. */
	public static String elementKey(IProject project, IMethod method, boolean qualified) {
		return methodSignature(project, method, qualified);
	}

	public static String operationKey(Operation operation, com.obvelin.uml.common.uml2.helpers.IStereotypeHelper helper,
			boolean qualified) {
		// The helper is not used; the key is only the parameter list.
		return operationSignature(operation, null, qualified);
	}

	public static String signature(Operation operation, com.obvelin.uml.common.uml2.helpers.IStereotypeHelper helper,
			boolean ignoreParameterNames) {
		// Neither the helper nor ignoreParameterNames changes the result: it is always the
		// unqualified parameter list.
		return operationSignature(operation, null, false);
	}

	/** The simple name of the method's return type. */
	public static String returnSimpleTypeName(IProject project, IMethod method) {
		try {
			// A return type QList<QString;>; gives List<String>.
			return Signature.getSignatureSimpleName(method.getReturnType());
		} catch (JavaModelException e) {
			return null;
		}
	}

	/** The packages of the element's name, outermost first: a.b.c gives a, a.b and a.b.c. */
	public static org.eclipse.jdt.core.IJavaElement[] parentPackages(org.eclipse.jdt.core.IJavaElement element) {
		java.util.List result = new java.util.ArrayList();
		org.eclipse.jdt.core.IPackageFragment pkg = (org.eclipse.jdt.core.IPackageFragment) element
				.getAncestor(org.eclipse.jdt.core.IJavaElement.PACKAGE_FRAGMENT);
		// An element in the default package or outside any package gives an empty array.
		if (pkg != null && !pkg.isDefaultPackage()) {
			org.eclipse.jdt.core.IPackageFragmentRoot root = (org.eclipse.jdt.core.IPackageFragmentRoot) pkg.getParent();
			String name = pkg.getElementName();
			// Each '.' ends an enclosing package name: for a.b.c, i is 1 and then 3, adding a and
			// a.b from the same root before a.b.c itself.
			for (int i = name.indexOf('.'); i >= 0; i = name.indexOf('.', i + 1))
				result.add(root.getPackageFragment(name.substring(0, i)));
			result.add(pkg);
		}
		return (org.eclipse.jdt.core.IJavaElement[]) result.toArray(new org.eclipse.jdt.core.IJavaElement[result.size()]);
	}

	/** The type's declaring type, or its package for a top-level type. */
	public static org.eclipse.jdt.core.IJavaElement logicalParent(IType type) {
		return type.getDeclaringType() != null ? type.getDeclaringType() : type.getPackageFragment();
	}

	public static String operationCompleteName(Operation operation) {
		// An operation m with int and String parameters gives m(int,String).
		return operation.getName() + operationSignature(operation, null, false);
	}

	public static String methodCompleteName(IProject project, IMethod method) {
		return method.getElementName() + methodSignature(project, method, false);
	}

	public static String qualifiedName(org.eclipse.jdt.core.IJavaElement element) {
		// A type gives its dotted qualified name and a member of a type is prefixed with it, so
		// field f of a.B gives a.B.f; anything else gives its simple element name.
		if (element instanceof IType)
			return ((IType) element).getFullyQualifiedName('.');
		if (element instanceof org.eclipse.jdt.core.IMember && ((org.eclipse.jdt.core.IMember) element).getDeclaringType() != null)
			return qualifiedName(((org.eclipse.jdt.core.IMember) element).getDeclaringType()) + "." + element.getElementName();
		return element.getElementName();
	}

	public static String fieldTypeName(IProject project, org.eclipse.jdt.core.IField field) {
		try {
			// A failure reading the field's signature gives null.
			return resolveTypeName(project, field.getDeclaringType(), field.getTypeSignature());
		} catch (JavaModelException e) {
			return null;
		}
	}

	public static java.util.Collection classifierOperations(IProject project, Classifier classifier) {
		return getOperations(project, classifier);
	}

	public static org.eclipse.uml2.uml.Property findAttribute(IProject project, Classifier classifier, String name) {
		return findProperty(project, classifier, name);
	}

	public static IType javaType(IProject project, String qualifiedName) {
		return findType(project, qualifiedName);
	}

	public static IType javaType(IProject project, org.eclipse.uml2.uml.Type type) {
		return findJavaType(project, type);
	}

	public static org.eclipse.uml2.uml.Generalization generalization(Classifier classifier, Classifier general) {
		return classifier.getGeneralization(general);
	}

	/** The attribute or association end of the classifier with this name. */
	public static org.eclipse.uml2.uml.TypedElement findTypedElement(Classifier classifier, String name) {
		return classifier.getAttribute(name, null);
	}

	/** The Java keyword of a visibility; "" for package visibility. */
	public static String getVisibilityString(org.eclipse.uml2.uml.VisibilityKind visibility) {
		// Both null and package visibility give "", which setVisibilityKind reads back as package.
		return visibility == null || visibility == org.eclipse.uml2.uml.VisibilityKind.PACKAGE_LITERAL ? ""
				: visibility.getLiteral();
	}

	/** The label of a Java element as the Java views show it, with its qualified name. */
	public static String getLabel(org.eclipse.jdt.core.IJavaElement element) {
		return org.eclipse.jdt.ui.JavaElementLabels.getTextLabel(element, org.eclipse.jdt.ui.JavaElementLabels.ALL_FULLY_QUALIFIED);
	}
}
