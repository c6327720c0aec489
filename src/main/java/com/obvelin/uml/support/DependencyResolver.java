package com.obvelin.uml.support;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * The model resources shared by the plug-in's jobs.
 */
public class DependencyResolver {
	private static ResourceSet resourceSet;

	/** One resource set for all models: UML files as UML, anything else as XMI. */
	public static synchronized ResourceSet getResourceSet() {
		if (resourceSet == null) {
			resourceSet = new ResourceSetImpl();
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
					.put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
					.put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
		}
		return resourceSet;
	}

	public static Resource getResource(ResourceSet resourceSet, URI uri, boolean load) {
		return resourceSet.getResource(uri, load);
	}

	private static final Map<IProject, Model> dependencyModels = new HashMap<IProject, Model>();

	/**
	 * The element that stands for a Java type or package (by qualified name) of the project in the project's
	 * dependency model: packages carry the dotted package name, types their type-qualified name. Made on first use;
	 * null when the project has no such type or package.
	 */
	public static synchronized Element resolve(IProject project, String name) {
		if (project == null || name == null)
			return null;
		Model model = dependencyModels.get(project);
		if (model == null) {
			model = UMLFactory.eINSTANCE.createModel();
			model.setName(project.getName());
			dependencyModels.put(project, model);
		}
		IJavaProject javaProject = JavaCore.create(project);
		try {
			IType type = javaProject.findType(name);
			if (type != null) {
				Package owner = packageOf(model, type.getPackageFragment().getElementName());
				String typeName = type.getTypeQualifiedName('.');
				PackageableElement existing = owner.getPackagedElement(typeName);
				if (existing != null)
					return existing;
				return owner.createOwnedType(typeName, type.isInterface() ? UMLPackage.Literals.INTERFACE
						: type.isEnum() ? UMLPackage.Literals.ENUMERATION : UMLPackage.Literals.CLASS);
			}
			for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE && root.getPackageFragment(name).exists())
					return packageOf(model, name);
			}
		} catch (JavaModelException e) {
			ErrorLogger.logException(e);
		}
		return null;
	}

	private static Package packageOf(Model model, String name) {
		Package existing = model.getNestedPackage(name);
		return existing != null ? existing : model.createNestedPackage(name);
	}

	/** The classifier of the project's model that stands for the Java type. */
	public static Classifier resolveClassifier(IProject project, IType type) {
		Element element = type == null ? null : resolve(project, type.getFullyQualifiedName('.'));
		return element instanceof Classifier ? (Classifier) element : null;
	}

	public static Classifier resolveModel(IProject project, IType type) {
		return resolveClassifier(project, type);
	}

	private static final Set<Object> updating = new HashSet<Object>();

	/** Marks a model as being changed by a command until endModelUpdate. */
	public static synchronized void beginModelUpdate(Object root) {
		updating.add(root);
	}

	public static synchronized void endModelUpdate(Object root) {
		updating.remove(root);
	}

	/**
	 * The operation of the model that an operation key "a/b/C#m(descriptor)" names: same name
	 * ("<init>" for a constructor), same number of parameters; null when the model has none.
	 */
	public static Operation findOperation(Package root, String key) {
		if (root == null || key == null || key.indexOf('#') < 0 || key.indexOf('(') < 0)
			return null;
		String typeName = key.substring(0, key.indexOf('#')).replace('/', '.').replace('$', '.');
		String name = key.substring(key.indexOf('#') + 1, key.indexOf('('));
		int count = Signature.getParameterCount(key.substring(key.indexOf('(')).replace('/', '.'));
		int dot = typeName.lastIndexOf('.');
		Package owner = dot < 0 ? root : root.getNestedPackage(typeName.substring(0, dot));
		String simpleName = typeName.substring(dot + 1);
		while (owner == null && dot > 0) {
			dot = typeName.lastIndexOf('.', dot - 1);
			owner = dot < 0 ? root : root.getNestedPackage(typeName.substring(0, dot));
			simpleName = typeName.substring(dot + 1);
		}
		PackageableElement type = owner == null ? null : owner.getPackagedElement(simpleName);
		if (!(type instanceof Classifier))
			return null;
		if (name.equals("<init>"))
			name = simpleName.substring(simpleName.lastIndexOf('.') + 1);
		for (Iterator it = ((Classifier) type).getOperations().iterator(); it.hasNext();) {
			Operation operation = (Operation) it.next();
			int in = 0;
			for (Iterator p = operation.getOwnedParameters().iterator(); p.hasNext();)
				if (((Parameter) p.next()).getDirection() != ParameterDirectionKind.RETURN_LITERAL)
					in++;
			if (name.equals(operation.getName()) && in == count)
				return operation;
		}
		return null;
	}

	/** The array dimension of the field's type. */
	public static int getDimension(IProject project, org.eclipse.jdt.core.IField field) {
		try {
			return org.eclipse.jdt.core.Signature.getArrayCount(field.getTypeSignature());
		} catch (org.eclipse.jdt.core.JavaModelException e) {
			return 0;
		}
	}

	/** Whether the dependency lies in the project's model. */
	public static boolean isInProject(IProject project, org.eclipse.uml2.uml.Dependency dependency) {
		return dependency.getModel() != null
				&& dependency.getModel() == ProjectModelUtils.managerFor(project).getPackageRoot().getModel();
	}

	/**
	 * The element of the project's model that a qualified Java name stands for: the classifier of a
	 * type or the package of a source package; null when the project has neither.
	 */
	public static Element findElement(IProject project, String name) {
		if (project == null || name == null)
			return null;
		IJavaProject javaProject = JavaCore.create(project);
		try {
			IType type = javaProject.findType(name);
			if (type != null && !type.isBinary())
				return ProjectModelUtils.managerFor(project).bindClassifierOnly(type, false);
			for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE && root.getPackageFragment(name).exists())
					return ProjectModelUtils.managerFor(project).bindPackage(root.getPackageFragment(name));
			}
		} catch (JavaModelException e) {
			ErrorLogger.logException(e);
		}
		return null;
	}

	public static org.eclipse.uml2.uml.Dependency createDependency(IProject project, org.eclipse.emf.ecore.EClass kind,
			org.eclipse.uml2.uml.NamedElement client, org.eclipse.uml2.uml.NamedElement supplier) {
		return ProjectModelUtils.managerFor(project).createDependency(kind, client, supplier);
	}

	/** A dependency the code itself shows is shared by the annotation and the capture, so it is kept. */
	public static boolean isSharedDependency(IProject project, org.eclipse.uml2.uml.Dependency dependency) {
		return ProjectModelUtils.getStereotypeHelper(project).isAutoDetected(dependency);
	}

	public static void removeDependency(IProject project, org.eclipse.uml2.uml.Dependency dependency) {
		ProjectModelUtils.managerFor(project).deleteElement(dependency);
	}

	public static org.eclipse.uml2.uml.Package findPackage(IProject project, org.eclipse.jdt.core.IPackageFragment pkg) {
		return ProjectModelUtils.managerFor(project).findPackage(pkg);
	}

	public static org.eclipse.uml2.uml.Package resolvePackage(IProject project, org.eclipse.jdt.core.IPackageFragment pkg) {
		return ProjectModelUtils.managerFor(project).bindPackage(pkg);
	}

	public static String resolveTypeName(IProject project, IType context, String signature) {
		return EmfResources.resolveTypeName(project, context, signature);
	}

	/** Whether the dependency's first supplier stands for a Java type of the project. */
	public static boolean isResolved(IProject project, org.eclipse.uml2.uml.Dependency dependency) {
		Object supplier = dependency.getSuppliers().isEmpty() ? null : dependency.getSuppliers().get(0);
		return supplier instanceof Classifier && JavaElementLookup.findType(project, (Classifier) supplier) != null;
	}

	/** The kinds (qualified stereotype names) of a dependency, separated by commas; null when it has none. */
	public static String getDependencyInfo(IProject project, Element dependency) {
		String[] kinds = NameFormatter.getKinds(project, dependency);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < kinds.length; i++)
			buf.append(i > 0 ? ", " : "").append(kinds[i]);
		return kinds.length == 0 ? null : buf.toString();
	}

	/** What reads the project's Java code for its dependencies. */
	public static DependencyCapture modelOf(IProject project) {
		return new DependencyCapture(project);
	}

	private static final java.util.Set<IProject> lockedProjects = new java.util.HashSet<IProject>();

	private static final Map<IProject, Object> modelStates = new HashMap<IProject, Object>();

	/** Marks the project as being worked on by a long model operation. */
	public static synchronized void lockProject(IProject project) {
		lockedProjects.add(project);
	}

	public static synchronized void releaseProject(IProject project) {
		lockedProjects.remove(project);
	}

	/** Records the state the project's model is in (for example while it is reversed). */
	public static synchronized void enterModelState(IProject project, Object state) {
		modelStates.put(project, state);
	}

	public static synchronized void exitModelState(IProject project, Object state) {
		modelStates.remove(project, state);
	}

	/** Drops the project's dependency model, so it is read anew from the code on next use. */
	public static synchronized void refreshProject(IProject project) {
		dependencyModels.remove(project);
	}
}
