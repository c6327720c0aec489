package com.obvelin.uml.support;

import com.obvelin.uml.std.EUML2StdEdition;

/**
 * Reaches the edition's services from the dialogs: the factory of the operations that write an edit
 * to the Java source and the UML model, and the factory of the edited data.
 */
public class JavaModelServices {

	private static final EUML2StdEdition EDITION = new EUML2StdEdition();

	public static UmlAssociationHelper getOperationFactory() {
		return (UmlAssociationHelper) EDITION.getValidatorService();
	}

	public static EditModelFactory getBuilderFactory() {
		return (EditModelFactory) EDITION.getDefinitionService();
	}

	private static final JavaModelServices INSTANCE = new JavaModelServices();

	public static JavaModelServices getInstance() {
		return INSTANCE;
	}

	public static JavaModelServices getDefault() {
		return INSTANCE;
	}

	/** The name of a dependency as the cycle items name it: "client->supplier", with Java names. */
	public String getDependencyName(org.eclipse.core.resources.IProject project, org.eclipse.uml2.uml.Dependency dependency) {
		StringBuilder name = new StringBuilder();
		for (org.eclipse.uml2.uml.NamedElement client : dependency.getClients())
			name.append(JavaElementLookup.getUMLFullQualifiedName(client));
		name.append("->");
		for (org.eclipse.uml2.uml.NamedElement supplier : dependency.getSuppliers())
			name.append(JavaElementLookup.getUMLFullQualifiedName(supplier));
		return name.toString();
	}

	/**
	 * Shows, for each project, the projects it requires (or, with referencing, the projects that require it), one
	 * "project -> project" line each.
	 */
	public void showDependencies(java.util.List projects, boolean referencing, boolean showWeights) {
		StringBuilder text = new StringBuilder();
		for (Object each : projects) {
			org.eclipse.core.resources.IProject project = (org.eclipse.core.resources.IProject) each;
			try {
				org.eclipse.core.resources.IProject[] others = referencing ? project.getReferencingProjects()
						: project.getDescription().getReferencedProjects();
				for (org.eclipse.core.resources.IProject other : others) {
					text.append(referencing ? other.getName() : project.getName()).append(" -> ")
							.append(referencing ? project.getName() : other.getName()).append('\n');
				}
			} catch (org.eclipse.core.runtime.CoreException e) {
				ErrorLogger.logException(e);
			}
		}
		org.eclipse.jface.dialogs.MessageDialog.openInformation(com.obvelin.uml.UMLPlugin.getActiveShell(),
				WizardMessages.ShowProjectDependenciesAction_title, text.toString());
	}

	private static final ElementKeyCodec KEY_CODEC = new ElementKeyCodec();

	public static ElementKeyProvider getKeyProvider() {
		return KEY_CODEC;
	}

	public static MethodKeyFactory getMethodKeyFactory() {
		return KEY_CODEC;
	}

	private static final PropertyNameResolver NAME_RESOLVER = new PropertyNameResolver();

	public static PropertyNameResolver getNameResolver() {
		return NAME_RESOLVER;
	}

	public boolean isPropertyField(org.eclipse.jdt.core.IField field) {
		return getOperationFactory().isPropertyField(field);
	}

	public String getPropertyName(org.eclipse.jdt.core.IField field) {
		return getOperationFactory().getPropertyName(field);
	}

	/** A property name for the member that no other property of the type has yet. */
	public String getAnnotatedName(org.eclipse.jdt.core.IType type, String name, String[] reserved) {
		return getOperationFactory().makeUniquePropertyName(type, name, reserved);
	}

	public java.util.Collection getAccessors(org.eclipse.jdt.core.IType type, String propertyName) {
		return getOperationFactory().getPropertyMethods(type, propertyName);
	}

	/** The getter and setter of the bean property an accessor method belongs to, or null for other methods. */
	public PropertyPair findPropertyPair(org.eclipse.jdt.core.IMethod method) {
		String name = method.getElementName();
		int prefix = name.startsWith("get") || name.startsWith("set") ? 3 : name.startsWith("is") ? 2 : 0;
		if (prefix == 0 || name.length() == prefix)
			return null;
		String suffix = name.substring(prefix);
		org.eclipse.jdt.core.IType type = method.getDeclaringType();
		org.eclipse.jdt.core.IMethod getter = type.getMethod("get" + suffix, new String[0]);
		if (!getter.exists())
			getter = type.getMethod("is" + suffix, new String[0]);
		org.eclipse.jdt.core.IMethod setter = null;
		try {
			for (org.eclipse.jdt.core.IMethod each : type.getMethods()) {
				if (each.getElementName().equals("set" + suffix) && each.getNumberOfParameters() == 1)
					setter = each;
			}
		} catch (org.eclipse.jdt.core.JavaModelException e) {
			ErrorLogger.logException(e);
		}
		return new PropertyPair(getter.exists() ? getter : null, setter,
				java.beans.Introspector.decapitalize(suffix));
	}
}
