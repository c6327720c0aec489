/*
 * Names of Java elements as the model uses them.
 */
package com.obvelin.uml.support;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;

public class JavaElementLookup {

	/** The parameter list of a method, "(T1,T2)", with qualified type names when asked. */
	public static String getMethodSignature(IProject project, IMethod method, boolean qualified) {
		String[] params = method.getParameterTypes();
		StringBuffer buf = new StringBuffer("(");
		for (int i = 0; i < params.length; i++) {
			if (i > 0)
				buf.append(',');
			buf.append(qualified ? EmfResources.resolveTypeName(project, method.getDeclaringType(), params[i])
					: org.eclipse.jdt.core.Signature.toString(params[i]));
		}
		return buf.append(')').toString();
	}

	/** The Java type of the project with this qualified name ('$' or '.' between nested types). */
	public static IType findType(IProject project, String name) {
		return EmfResources.findType(project, name);
	}

	/** The dotted name of the package that holds the element in the project's model; "" for the model itself. */
	public static String getPackageName(Namespace namespace) {
		while (namespace != null && !(namespace instanceof Package)) {
			namespace = namespace.getNamespace();
		}
		if (namespace == null || namespace.getOwner() == null) {
			return "";
		}
		String outer = getPackageName(namespace.getNamespace());
		return outer.length() == 0 ? namespace.getName() : outer + '.' + namespace.getName();
	}

	/** The Java type a classifier of the project's model stands for. */
	public static IType findType(IProject project, Classifier classifier) {
		String packageName = getPackageName(classifier);
		String name = classifier.getName();
		for (Namespace ns = classifier.getNamespace(); ns instanceof Classifier; ns = ns.getNamespace()) {
			name = ns.getName() + '.' + name;
		}
		return findType(project, packageName.length() == 0 ? name : packageName + '.' + name);
	}

	/** The Java method or constructor an operation stands for: same name, same number of in-parameters. */
	public static IMember findMember(IProject project, Operation operation) {
		if (!(operation.getNamespace() instanceof Classifier)) {
			return null;
		}
		IType type = findType(project, (Classifier) operation.getNamespace());
		if (type == null) {
			return null;
		}
		int count = inParameters(operation).size();
		String name = operation.getName();
		try {
			IMethod[] methods = type.getMethods();
			for (int i = 0; i < methods.length; i++) {
				String methodName = methods[i].isConstructor() ? type.getElementName() : methods[i].getElementName();
				if (methodName.equals(name) && methods[i].getNumberOfParameters() == count) {
					return methods[i];
				}
			}
		} catch (JavaModelException e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	private static EList inParameters(Operation operation) {
		EList result = new BasicEList();
		for (Iterator it = operation.getOwnedParameters().iterator(); it.hasNext();) {
			Parameter p = (Parameter) it.next();
			if (p.getDirection() != ParameterDirectionKind.RETURN_LITERAL) {
				result.add(p);
			}
		}
		return result;
	}

	/** The name of the Java member an operation stands for, the operation's own name when there is none. */
	public static String toMember(Operation operation, IProject project) {
		IMember member = findMember(project, operation);
		return member == null ? operation.getName() : member.getElementName();
	}

	/** The operation of the classifier that stands for the method; made when the classifier has none yet. */
	public static Operation toOperation(Classifier classifier, IMethod method) {
		if (classifier == null || method == null) {
			return null;
		}
		Operation operation = EmfResources.findOperation(classifier, method);
		if (operation != null) {
			return operation;
		}
		String name = EmfResources.getMemberName(method);
		EList names = new BasicEList();
		EList types = new BasicEList();
		try {
			String[] parameterNames = method.getParameterNames();
			for (int i = 0; i < parameterNames.length; i++) {
				names.add(parameterNames[i]);
				types.add(null);
			}
		} catch (JavaModelException e) {
			ErrorLogger.log(e);
		}
		if (classifier instanceof org.eclipse.uml2.uml.Class) {
			return ((org.eclipse.uml2.uml.Class) classifier).createOwnedOperation(name, names, types);
		}
		if (classifier instanceof org.eclipse.uml2.uml.Interface) {
			return ((org.eclipse.uml2.uml.Interface) classifier).createOwnedOperation(name, names, types);
		}
		return null;
	}

	/** The class file of a type: a binary type's own, or a source type's in the output folder. */
	public static IClassFile getClassFile(IType type) {
		if (type == null || type.isBinary())
			return type == null ? null : type.getClassFile();
		// a source type: its class file in the output folder of its source folder
		try {
			org.eclipse.jdt.core.IJavaProject project = type.getJavaProject();
			org.eclipse.jdt.core.IPackageFragmentRoot root = (org.eclipse.jdt.core.IPackageFragmentRoot) type
					.getAncestor(org.eclipse.jdt.core.IJavaElement.PACKAGE_FRAGMENT_ROOT);
			org.eclipse.core.runtime.IPath output = root.getRawClasspathEntry().getOutputLocation();
			if (output == null)
				output = project.getOutputLocation();
			org.eclipse.core.resources.IResource folder = output.segmentCount() == 1 ? project.getProject()
					: org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot().getFolder(output);
			return project.getPackageFragmentRoot(folder).getPackageFragment(type.getPackageFragment().getElementName())
					.getClassFile(type.getTypeQualifiedName('$') + ".class");
		} catch (JavaModelException e) {
			return null;
		}
	}

	/**
	 * The JVM descriptor ('/' between package names) of the method an operation stands for; with
	 * the return type when complete is true.
	 */
	public static String getMethodSignature(IProject project, IType type, Operation operation, boolean complete) {
		IMember member = findMember(project, operation);
		if (!(member instanceof IMethod)) {
			return null;
		}
		String descriptor = EmfResources.getDescriptor(project, (IMethod) member);
		return complete ? descriptor : descriptor.substring(0, descriptor.indexOf(')') + 1);
	}

	/** The Java name of a model element: its qualified name without the model, with dots. */
	public static String getUMLFullQualifiedName(org.eclipse.uml2.uml.NamedElement element) {
		String qualified = element.getQualifiedName();
		int first = qualified == null ? -1 : qualified.indexOf("::");
		return first < 0 ? element.getName() : qualified.substring(first + 2).replace("::", ".");
	}

	/** The source package of the project with this dotted name, or null. */
	public static org.eclipse.jdt.core.IPackageFragment findPackage(IProject project, String name) {
		try {
			for (org.eclipse.jdt.core.IPackageFragment fragment : org.eclipse.jdt.core.JavaCore.create(project).getPackageFragments()) {
				if (fragment.getElementName().equals(name) && fragment.getKind() == org.eclipse.jdt.core.IPackageFragmentRoot.K_SOURCE)
					return fragment;
			}
		} catch (JavaModelException e) {
			ErrorLogger.logException(e);
		}
		return null;
	}

	/** The qualified name a type name stands for inside the type, or null when it does not resolve. */
	public static String resolveTypeName(IType type, String typeName) {
		try {
			String[][] resolved = type.resolveType(typeName);
			if (resolved == null || resolved.length == 0) {
				return null;
			}
			return resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + "." + resolved[0][1]; //$NON-NLS-1$
		} catch (org.eclipse.jdt.core.JavaModelException e) {
			return null;
		}
	}

	/** The qualified name of a type ('$' between nested types) or the name of another element. */
	public static String getQualifiedName(org.eclipse.jdt.core.IJavaElement element) {
		return element instanceof IType ? ((IType) element).getFullyQualifiedName('$') : element.getElementName();
	}

	/** The package that holds the classifier in the project's model. */
	public static Package getUMLPackage(Classifier classifier) {
		return classifier.getNearestPackage();
	}

	/** The key of a type in the model: its qualified name ('$' between nested types). */
	public static String getKey(IType type) {
		return type.getFullyQualifiedName();
	}

	/** The key of a method: its parameter list, "(T1,T2)", with qualified type names when asked. */
	public static String getMethodKey(IProject project, IMethod method, boolean qualified) {
		return getMethodSignature(project, method, qualified);
	}

	public static IType findType(org.eclipse.jdt.core.IJavaProject project, String name) {
		return findType(project.getProject(), name);
	}
}
