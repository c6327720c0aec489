/*
 * Questions about Java elements asked by the annotations: abstractness, source or binary, the
 * collection and element types of a member's signature, and accessor naming.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

public class JavaTypeUtil {

	public static boolean isAbstractElement(IJavaElement element) {
		try {
			if (element instanceof IType) {
				IType type = (IType) element;
				return type.isInterface() || Flags.isAbstract(type.getFlags());
			}
			if (element instanceof IMember) {
				IMember member = (IMember) element;
				IType owner = member.getDeclaringType();
				if (owner != null && owner.isInterface())
					return true;
				return element instanceof IMethod && Flags.isAbstract(member.getFlags());
			}
		} catch (JavaModelException e) {
			// not abstract
		}
		return false;
	}

	public static boolean isSourceMethod(IMethod method) {
		return method != null && !method.isBinary();
	}

	public static boolean isSubtypeOf(IType type, Class superClass) {
		if (type == null)
			return false;
		if (superClass.getName().equals(type.getFullyQualifiedName()))
			return true;
		try {
			ITypeHierarchy hierarchy = type.newSupertypeHierarchy(null);
			IType[] supers = hierarchy.getAllSupertypes(type);
			for (int i = 0; i < supers.length; i++) {
				if (superClass.getName().equals(supers[i].getFullyQualifiedName()))
					return true;
			}
		} catch (JavaModelException e) {
			// not a subtype
		}
		return false;
	}

	public static boolean isAssignableTo(IProject project, IType owner, String signature, Class superClass) {
		if (signature == null)
			return false;
		if (Signature.getArrayCount(signature) > 0)
			return false;
		String name = EmfResources.resolveTypeName(project, owner, Signature.getTypeErasure(signature));
		if (name == null)
			return false;
		if (superClass.getName().equals(name))
			return true;
		return isSubtypeOf(EmfResources.findType(project, name), superClass);
	}

	/** The fragments of the same package in the project's source folders, the given one included when asked. */
	public static IPackageFragment[] getAllPackageFragments(IPackageFragment fragment, boolean includeSelf) {
		List result = new ArrayList();
		try {
			IPackageFragmentRoot[] roots = fragment.getJavaProject().getPackageFragmentRoots();
			for (int i = 0; i < roots.length; i++) {
				if (roots[i].getKind() != IPackageFragmentRoot.K_SOURCE)
					continue;
				IPackageFragment other = roots[i].getPackageFragment(fragment.getElementName());
				if (other.exists() && (includeSelf || !other.equals(fragment)))
					result.add(other);
			}
		} catch (JavaModelException e) {
			// no other fragments
		}
		return (IPackageFragment[]) result.toArray(new IPackageFragment[result.size()]);
	}

	private static String getTypeSignature(IMember member) throws JavaModelException {
		if (member instanceof IField)
			return ((IField) member).getTypeSignature();
		if (member instanceof IMethod) {
			IMethod method = (IMethod) member;
			String[] params = method.getParameterTypes();
			return params.length == 1 ? params[0] : method.getReturnType();
		}
		return null;
	}

	public static boolean isParameterizedType(IJavaElement element) {
		try {
			if (element instanceof IMember) {
				String sig = getTypeSignature((IMember) element);
				return sig != null && Signature.getTypeArguments(sig).length > 0;
			}
		} catch (JavaModelException e) {
			// not parameterized
		}
		return false;
	}

	/** The element type of a member holding an array or a one-argument generic collection, or the type of a single reference. */
	public static String getElementTypeName(IMember member) {
		if (member == null || !member.exists())
			return null;
		try {
			String sig = getTypeSignature(member);
			if (sig == null)
				return null;
			IType owner = member.getDeclaringType();
			IProject project = member.getJavaProject().getProject();
			if (Signature.getArrayCount(sig) > 0)
				return EmfResources.resolveTypeName(project, owner, Signature.getElementType(sig));
			String[] args = Signature.getTypeArguments(sig);
			if (args.length == 1)
				return EmfResources.resolveTypeArgument(project, owner, args[0]);
			// a single reference is its own element
			if (args.length == 0 && Signature.getTypeSignatureKind(sig) != Signature.BASE_TYPE_SIGNATURE)
				return EmfResources.resolveTypeName(project, owner, sig);
		} catch (JavaModelException e) {
			// no element type
		}
		return null;
	}

	private static String capitalize(String name) {
		return name.length() == 0 ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	public static boolean isFieldGetter(IMethod method, IField field) {
		return isPropertyGetter(method, field.getElementName(), null);
	}

	public static boolean isFieldSetter(IMethod method, IField field) {
		return isPropertySetter(method, field.getElementName(), null);
	}

	public static boolean isPropertyGetter(IMethod method, String propertyName, String typeName) {
		if (method == null || propertyName == null || method.getNumberOfParameters() != 0)
			return false;
		String name = method.getElementName();
		String cap = capitalize(propertyName);
		return name.equals("get" + cap) || name.equals("is" + cap);
	}

	public static boolean isPropertySetter(IMethod method, String propertyName, String typeName) {
		if (method == null || propertyName == null || method.getNumberOfParameters() != 1)
			return false;
		return method.getElementName().equals("set" + capitalize(propertyName));
	}

	/** The simple name of a qualified type name. */
	public static String getTypeName(String qualifiedName) {
		return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
	}

	public static org.eclipse.jdt.core.ICompilationUnit getCompilationUnit(IJavaElement element) {
		return element == null ? null
				: (org.eclipse.jdt.core.ICompilationUnit) element.getAncestor(IJavaElement.COMPILATION_UNIT);
	}

	/** The package declaration of the package's package-info.java, or null when it has none. */
	public static IJavaElement getPackageDeclarations(IPackageFragment fragment) {
		org.eclipse.jdt.core.ICompilationUnit info = fragment.getCompilationUnit("package-info.java"); //$NON-NLS-1$
		try {
			if (info.exists() && info.getPackageDeclarations().length > 0) {
				return info.getPackageDeclarations()[0];
			}
		} catch (org.eclipse.jdt.core.JavaModelException e) {
			// no declaration
		}
		return null;
	}

	/** Types with a name: neither anonymous nor local. */
	public static boolean isNamedJavaType(IType type) {
		try {
			return !type.isAnonymous() && !type.isLocal();
		} catch (org.eclipse.jdt.core.JavaModelException e) {
			return false;
		}
	}

	/** The classifiers of a package are kept while the package exists. */
	public static boolean isClassifierCachingEnabled(IPackageFragment fragment) {
		return fragment != null && fragment.exists();
	}

	/** A source type that is not read-only can be written. */
	public static boolean isModifiable(IType type) {
		return type != null && !type.isBinary() && !type.isReadOnly();
	}

	/** The member itself while it exists, else none. */
	public static IMember getMember(IField field) {
		return field != null && field.exists() ? field : null;
	}

	/** The element of the primary compilation unit that a working-copy handle stands for. */
	public static IJavaElement resolveElement(IJavaElement element) {
		return element == null ? null : element.getPrimaryElement();
	}

	/** The unit's source text, or null when it cannot be read. */
	public static String getSource(org.eclipse.jdt.core.ICompilationUnit unit) {
		try {
			return unit.getSource();
		} catch (JavaModelException e) {
			return null;
		}
	}

	/** The type name without its array brackets. */
	public static String getElementType(String typeName) {
		int idx = typeName.indexOf('[');
		return idx < 0 ? typeName.trim() : typeName.substring(0, idx).trim();
	}

	public static boolean isPrimitive(String typeName) {
		return org.eclipse.jdt.core.Signature.getTypeSignatureKind(org.eclipse.jdt.core.Signature.createTypeSignature(typeName, false))
				== org.eclipse.jdt.core.Signature.BASE_TYPE_SIGNATURE && !"void".equals(typeName);
	}

	/** An element that exists in a source compilation unit. */
	public static boolean isSourceElement(IJavaElement element) {
		return element != null && element.exists() && element.getAncestor(IJavaElement.COMPILATION_UNIT) != null;
	}

	public static boolean isSourceMember(IJavaElement element) {
		return element instanceof IMember && isSourceElement(element);
	}

	/** The source of the method, or null when it has none. */
	public static String getSource(IMethod method) {
		try {
			return method.getSource();
		} catch (org.eclipse.jdt.core.JavaModelException e) {
			return null;
		}
	}

	/** The package declarations of the package-info units of the package's fragments. */
	public static org.eclipse.jdt.core.IPackageDeclaration[] getAllPackageDeclarations(IPackageFragment fragment,
			boolean includeSelf) {
		List result = new ArrayList();
		IPackageFragment[] fragments = getAllPackageFragments(fragment, includeSelf);
		for (int i = 0; i < fragments.length; i++) {
			IJavaElement declaration = getPackageDeclarations(fragments[i]);
			if (declaration != null)
				result.add(declaration);
		}
		return (org.eclipse.jdt.core.IPackageDeclaration[]) result
				.toArray(new org.eclipse.jdt.core.IPackageDeclaration[result.size()]);
	}

	/** The property a member stands for: a field's name, or an accessor's name without get/is/set. */
	public static String memberPropertyName(IMember member) {
		String name = member.getElementName();
		if (member instanceof IMethod) {
			int prefix = name.startsWith("is") ? 2 : name.startsWith("get") || name.startsWith("set") ? 3 : 0;
			if (prefix > 0 && name.length() > prefix)
				return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
		}
		return name;
	}

	/** Names of named types: no part after a '$' starts with a digit (anonymous and local classes). */
	public static boolean isNamedJavaType(String className) {
		for (int i = className.indexOf('$'); i >= 0; i = className.indexOf('$', i + 1)) {
			if (i + 1 < className.length() && Character.isDigit(className.charAt(i + 1)))
				return false;
		}
		return true;
	}

	public static IPackageFragment getPackage(IType type) {
		return type.getPackageFragment();
	}

	/** Adds the compilation units of the project's source folders to units. */
	public static void collectTypes(org.eclipse.jdt.core.IJavaProject project, java.util.List units,
			org.eclipse.core.runtime.IProgressMonitor monitor) throws JavaModelException {
		for (org.eclipse.jdt.core.IPackageFragment fragment : project.getPackageFragments()) {
			if (fragment.getKind() == org.eclipse.jdt.core.IPackageFragmentRoot.K_SOURCE)
				units.addAll(java.util.Arrays.asList(fragment.getCompilationUnits()));
		}
	}
}
