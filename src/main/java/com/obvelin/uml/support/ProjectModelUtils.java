package com.obvelin.uml.support;

import com.obvelin.uml.EditionLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Classifier;

/**
 * Static access to the UML model session of each project. The session is created once per
 * project by the edition and kept.
 */
public class ProjectModelUtils {
	private static final Map sessions = new HashMap();

	private static final Set changing = new HashSet();

	/**
	 * The session is made outside the lock: making it takes the workspace, whose Java events ask
	 * isChanging.
	 */
	public static ProjectSession sessionFor(IProject project) {
		synchronized (sessions) {
			ProjectSession session = (ProjectSession) sessions.get(project);
			if (session != null) {
				return session;
			}
		}
		ProjectSession created = EditionLoader.getEdition().createProjectSession(project, new NullProgressMonitor());
		synchronized (sessions) {
			ProjectSession session = (ProjectSession) sessions.get(project);
			if (session == null) {
				session = created;
				sessions.put(project, session);
			}
			return session;
		}
	}

	public static void handleRemoved(IProject project, IJavaElement element) {
		sessionFor(project).remove(element);
	}

	/** Projects that are closed or not Java projects have no UML model. */
	public static boolean isExcluded(IProject project) {
		try {
			return !project.isOpen() || !project.hasNature(JavaCore.NATURE_ID);
		} catch (Exception e) {
			return true;
		}
	}

	/** The user can only be asked while the workbench runs. */
	public static boolean isPromptEnabled() {
		return PlatformUI.isWorkbenchRunning();
	}

	/** Marks the project as being changed by the plug-in itself, so its Java events are skipped. */
	public static void beginChange(IProject project) {
		synchronized (changing) {
			changing.add(project);
		}
	}

	public static void endChange(IProject project) {
		synchronized (changing) {
			changing.remove(project);
		}
	}

	public static boolean isChanging(IProject project) {
		synchronized (changing) {
			return changing.contains(project);
		}
	}

	/**
	 * The classifier of the project's model that stands for the Java type; one the model manager has not bound comes
	 * from the dependency model.
	 */
	public static Classifier findClassifier(IProject project, IType type) {
		Classifier bound = type == null ? null : managerFor(project).getClassifier(type);
		return bound != null ? bound : DependencyResolver.resolveClassifier(project, type);
	}

	/** Applies the described profile to the project's UML model, through its model manager. */
	public static void addProfile(IProject project, com.obvelin.uml.project.properties.ProfileDescription description) {
		if (!isExcluded(project))
			managerFor(project).addProfile(description);
	}

	public static void removeProfile(IProject project, com.obvelin.uml.project.properties.ProfileDescription description) {
		if (!isExcluded(project))
			managerFor(project).removeProfile(description);
	}

	/** The array dimension of a type element: a declared type is never an array. */
	public static int resolveDimension(IProject project, IType type) {
		return 0;
	}

	/** The model manager behind the project's session. */
	public static IUMLModelManager managerFor(IProject project) {
		return (IUMLModelManager) sessionFor(project);
	}

	/** The default package of a project's model is its root package. */
	public static boolean isDefaultPackage(IProject project, org.eclipse.uml2.uml.Package pkg) {
		return managerFor(project).isRootModel(pkg);
	}

	public static java.util.Collection getAppliedStereotypes(IProject project, org.eclipse.uml2.uml.Element element) {
		return managerFor(project).getAppliedStereotypes(element);
	}

	/** Operation signatures are written against the project's Java model. */
	public static org.eclipse.jdt.core.IJavaProject getSignatureSettings(IProject project) {
		return JavaCore.create(project);
	}

	/** The annotation of a Java type as its source holds it now. */
	public static com.obvelin.uml.common.java.annotations.IClassifierAnnotation getClassifierAnnotation(IProject project, IType type) {
		return ModelAnnotationFactory2.instance.getClassAnnotation(type);
	}

	public static com.obvelin.uml.common.java.annotations.IClassifierAnnotation loadClassifierAnnotation(IProject project, IType type) {
		return getClassifierAnnotation(project, type);
	}

	/** The annotation of a field or method, read with the annotation of its declaring type. */
	public static com.obvelin.uml.common.java.annotations.IMemberAnnotation getMemberAnnotation(IProject project, org.eclipse.jdt.core.IMember member) {
		if (member instanceof org.eclipse.jdt.core.IMethod)
			return getMethodAnnotation(project, (org.eclipse.jdt.core.IMethod) member);
		if (!(member instanceof org.eclipse.jdt.core.IField) || member.getDeclaringType() == null)
			return null;
		return getClassifierAnnotation(project, member.getDeclaringType()).findAttributeAnnotation((org.eclipse.jdt.core.IField) member);
	}

	public static com.obvelin.uml.common.java.annotations.IMethodAnnotation getMethodAnnotation(IProject project, org.eclipse.jdt.core.IMethod method) {
		if (method.getDeclaringType() == null)
			return null;
		return getClassifierAnnotation(project, method.getDeclaringType()).findMethodAnnotation(method);
	}

	/** The classifier's attributes that are ends of an association. */
	public static org.eclipse.uml2.uml.Property[] getAssociationEnds(IProject project, Classifier classifier) {
		java.util.List ends = new java.util.ArrayList();
		for (java.util.Iterator it = classifier.getAttributes().iterator(); it.hasNext();) {
			org.eclipse.uml2.uml.Property property = (org.eclipse.uml2.uml.Property) it.next();
			if (property.getAssociation() != null)
				ends.add(property);
		}
		return (org.eclipse.uml2.uml.Property[]) ends.toArray(new org.eclipse.uml2.uml.Property[ends.size()]);
	}

	public static com.obvelin.uml.common.uml2.Multiplicity getMultiplicity(IProject project, org.eclipse.uml2.uml.Property property) {
		return new com.obvelin.uml.common.uml2.Multiplicity(property.getLower(), property.getUpper());
	}

	/** The annotation of a field, read with the annotation of its declaring type. */
	public static com.obvelin.uml.common.java.annotations.IPropertyAnnotation getPropertyAnnotation(IProject project, org.eclipse.jdt.core.IField field) {
		return (com.obvelin.uml.common.java.annotations.IPropertyAnnotation) getMemberAnnotation(project, field);
	}

	public static boolean resolveSynchronized(IProject project, org.eclipse.jdt.core.IMethod method) throws org.eclipse.jdt.core.JavaModelException {
		return org.eclipse.jdt.core.Flags.isSynchronized(method.getFlags());
	}

	public static void setMultiplicity(IProject project, org.eclipse.uml2.uml.Property property, com.obvelin.uml.common.uml2.Multiplicity multiplicity) {
		managerFor(project).setMultiplicity(property, multiplicity);
	}

	public static void setTransient(IProject project, org.eclipse.uml2.uml.Property property, boolean flag) {
		managerFor(project).setTransient2(property, flag);
	}

	public static void setVolatile(IProject project, org.eclipse.uml2.uml.Property property, boolean flag) {
		managerFor(project).setVolatile2(property, flag);
	}

	public static com.obvelin.uml.common.uml2.helpers.IStereotypeHelper getStereotypeHelper(IProject project) {
		return managerFor(project).getStereotypeHelper();
	}

	/** Sets the multiplicity of the property; a null multiplicity leaves it as it is. */
	public static void applyMultiplicity(IProject project, org.eclipse.uml2.uml.Property property, com.obvelin.uml.common.uml2.Multiplicity multiplicity) {
		if (multiplicity != null)
			setMultiplicity(project, property, multiplicity);
	}

	/**
	 * The classifier of the source type in the project's model, made if missing; its contents are
	 * synchronized when asked. Types read from class files have none.
	 */
	public static Classifier toClassifier(IProject project, IType type, boolean resync) {
		if (type == null || type.isBinary())
			return null;
		return resync ? managerFor(project).bindClassifier(type, true) : managerFor(project).bindClassifierOnly(type, false);
	}

	/** The qualified name a type name stands for where the type uses it; null when it does not resolve. */
	public static String resolveTypeName(IProject project, IType type, String name) {
		if (type == null || name == null)
			return null;
		try {
			String[][] resolved = type.resolveType(name);
			if (resolved == null)
				return null;
			return resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + "." + resolved[0][1];
		} catch (org.eclipse.jdt.core.JavaModelException e) {
			return null;
		}
	}

	/**
	 * The UML type a Java type name (an array by its element type) stands for where the owner uses it:
	 * the classifier the project's model manager binds for a Java type, else the type of that name in
	 * the model or its libraries; a primitive the libraries do not hold becomes a primitive type of the model.
	 */
	public static org.eclipse.uml2.uml.Type toUmlType(IProject project, IType owner, String typeName) {
		String name = JavaTypeUtil.getElementType(typeName);
		String qualified = resolveTypeName(project, owner, name);
		IType type = EmfResources.findType(project, qualified != null ? qualified : name);
		if (type != null)
			return managerFor(project).bindClassifierOnly(type, false);
		org.eclipse.uml2.uml.Type found = ((UMLProjectModelManager) managerFor(project)).mapper.getRepository().getType(name);
		if (found == null && JavaTypeUtil.isPrimitive(name))
			found = managerFor(project).getPackageRoot().createOwnedPrimitiveType(name);
		return found;
	}

	public static org.eclipse.uml2.uml.NamedElement findNamedElement(IProject project, IType type) {
		return managerFor(project).getClassifier(type);
	}

	public static org.eclipse.uml2.uml.Property[] findAssociationEnds(IProject project, Classifier classifier) {
		return managerFor(project).findAssociationEnds2(classifier);
	}

	public static org.eclipse.uml2.uml.Package findUmlPackage(IProject project, org.eclipse.jdt.core.IPackageFragment fragment) {
		return managerFor(project).findPackage(fragment);
	}

	public static org.eclipse.uml2.uml.Package createUmlPackage(IProject project, org.eclipse.jdt.core.IPackageFragment fragment) {
		return managerFor(project).bindPackage(fragment);
	}

	/**
	 * Creates an association between two classifiers, in the package of the second. The first end
	 * is typed by the first classifier (an attribute of the second when navigable), the second end
	 * by the second; returns the first end.
	 */
	public static org.eclipse.uml2.uml.Property createBinaryAssociation(IProject project, Classifier first, String firstName,
			boolean firstNavigable, String name, Classifier second, String secondName, boolean secondNavigable) {
		org.eclipse.uml2.uml.Association association = second.createAssociation(firstNavigable,
				org.eclipse.uml2.uml.AggregationKind.NONE_LITERAL, firstName, 0, 1, first, secondNavigable,
				org.eclipse.uml2.uml.AggregationKind.NONE_LITERAL, secondName, 0, 1);
		association.setName(name);
		return association.getMemberEnds().get(0);
	}

	/** The association ends the classifier owns. */
	public static org.eclipse.uml2.uml.Property[] getProperties(IProject project, Classifier classifier) {
		return getAssociationEnds(project, classifier);
	}

	/** A new association between owner and itemType; answers the end owner holds. */
	public static org.eclipse.uml2.uml.Property createAssociation(IProject project, org.eclipse.uml2.uml.Type owner,
			boolean navigable, org.eclipse.uml2.uml.AggregationKind aggregation, String roleName, int lower, int upper,
			String name, org.eclipse.uml2.uml.Type itemType, boolean itemNavigable,
			org.eclipse.uml2.uml.AggregationKind itemAggregation, String itemName, int itemLower, int itemUpper) {
		return managerFor(project).createAssociationEnd(owner, navigable, aggregation, roleName, lower, upper, name,
				itemType, itemNavigable, itemAggregation, itemName, itemLower, itemUpper);
	}

	public static void deleteAssociation(IProject project, org.eclipse.uml2.uml.Association association) {
		managerFor(project).deleteAssociation(association);
	}

	public static Classifier getClassifier(IProject project, IType type) {
		return toClassifier(project, type, false);
	}
}
