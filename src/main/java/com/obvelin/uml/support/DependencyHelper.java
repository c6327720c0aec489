/*
 * Reconciles a client element's UML dependencies with dependency tags read from Java. applyTags
 * sets one has-flag per tag letter and records the supplier. register is then called for each
 * existing dependency and files it under the matching field by metaclass and stereotype.
 * synchronizeDependencies then compares the two sides: where a flag is set but no dependency
 * exists, it creates a stereotyped dependency; where a dependency exists but its flag is clear, it
 * removes the managed stereotype. Flags and fields build up across calls, so one instance serves
 * one client.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.uml2.helpers.IStereotypeHelper;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.Abstraction;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Deployment;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Manifestation;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Substitution;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Usage;

public class DependencyHelper {

	/**
	 * Supplier of every dependency created here. It is set by applyTags and must be non-null for
	 * syncDependency to create anything.
	 */
	public NamedElement element;
	public boolean hasCall = false;
	public Usage callUsage;
	public boolean hasCreate = false;
	public Usage createUsage;
	public boolean hasAccess = false;
	public Usage accessUsage;
	public boolean hasInstantiate = false;
	public Usage instantiateUsage;
	public boolean hasImport = false;
	public Usage importUsage;
	public boolean hasDerive = false;
	public Abstraction deriveAbstraction;
	public boolean hasSend = false;
	public Usage sendUsage;
	public boolean hasImplement = false; 
	public InterfaceRealization implementation;
	public boolean hasSubstitution = false;
	public Substitution substitution;
	public boolean hasRealization = false;
	public Realization realization;
	public boolean hasManifestation = false;
	public Manifestation manifestation;
	public boolean hasDeployment = false;
	public Deployment deployment;
	public boolean hasAbstraction = false;
	public Abstraction abstraction;

	private IStereotypeHelper stereotypeHelper;

	public DependencyHelper(IProject project) {
		stereotypeHelper = ProjectModelUtils.getStereotypeHelper(project);
	}

	/**
	 * Each character is one tag: for example, "ca" sets hasCall and hasAccess. Repeated letters do
	 * no harm. Any other character, uppercase included, throws UnsupportedOperationException, and
	 * flags set earlier in the string stay set. An empty string only records the element.
	 */
	public void applyTags(String dependencies, NamedElement element) {
		this.element = element;
		for (int i = 0; i < dependencies.length(); i++) {
			char ch = dependencies.charAt(i);
			switch (ch) {
			case 'c':
				hasCall = true;
				break;
			case 'u':
				hasImport = true;
				break;
			case 's':
				hasSend = true;
				break;
			case 'a':
				hasAccess = true;
				break;
			case 'f':
				hasCreate = true;
				break;
			case 'i':
				hasImplement = true;
				break;
			case 'd':
				hasDerive = true;
				break;
			case 'o':
				hasInstantiate = true;
				break;
			case 'r':
				hasRealization = true;
				break;
			default:
				throw new UnsupportedOperationException("Dependecy tag "
						+ ch + "is not supported");
			}
		}

	}

	public void register(Dependency dependency) {
		// Usages are told apart by stereotype qualified name. A usage carrying several stereotypes
		// fills several fields, and a later usage with the same stereotype replaces the earlier
		// one.
		if (UMLPackage.eINSTANCE.getUsage().isInstance(dependency)) {
			Usage usage = (Usage) dependency;
			for (Iterator iterator = usage.getAppliedStereotypes().iterator(); iterator.hasNext();) {
				Stereotype stereotype = (Stereotype) iterator.next();
				String name = stereotype.getQualifiedName();
				if ("Standard::Create".equals(name)) {
					createUsage = usage;
				} else if ("Standard::Call".equals(name)) {
					callUsage = usage;
				} else if ("Obvelin::Access".equals(name)) {
					accessUsage = usage;
				} else if ("Standard::Instantiate".equals(name)) {
					instantiateUsage = usage;
				} else if ("Obvelin::Import".equals(name)) {
					importUsage = usage;
				} else if ("Standard::Send".equals(name)) {
					sendUsage = usage;
				}
			}
		} else if (UMLPackage.eINSTANCE.getAbstraction().isInstance(dependency)) {
			// Subtypes are tested before their supertypes, so an InterfaceRealization or
			// Substitution never lands in the plain Realization branch.
			if (UMLPackage.eINSTANCE.getManifestation().isInstance(dependency)) {
				manifestation = (Manifestation) dependency;
			} else if (UMLPackage.eINSTANCE.getRealization().isInstance(dependency)) {
				if (UMLPackage.eINSTANCE.getInterfaceRealization().isInstance(dependency)) {
					implementation = (InterfaceRealization) dependency;
				} else if (UMLPackage.eINSTANCE.getSubstitution().isInstance(dependency)) {
					substitution = (Substitution) dependency;
				} else {
					realization = (Realization) dependency;
				}
			} else if (UMLPackage.eINSTANCE.getAbstraction().isInstance(dependency)) {
				for (Iterator iterator = dependency.getAppliedStereotypes().iterator(); iterator.hasNext();) {
					Stereotype stereotype = (Stereotype) iterator.next();
					if ("Standard::Derive".equals(stereotype
							.getQualifiedName())) {
						deriveAbstraction = (Abstraction) dependency;
					}
				}
			}
		} else if (UMLPackage.eINSTANCE.getDeployment().isInstance(dependency)) {
			deployment = (Deployment) dependency;
		}
	}

	/**
	 * Only the fields that register filled are destroyed; null fields are skipped.
	 */
	public void destroyAll() {
		if (callUsage != null)
			callUsage.destroy();
		if (createUsage != null)
			createUsage.destroy();
		if (deriveAbstraction != null)
			deriveAbstraction.destroy();
		if (implementation != null)
			implementation.destroy();
		if (substitution != null)
			substitution.destroy();
		if (abstraction != null)
			abstraction.destroy();
		if (manifestation != null)
			manifestation.destroy();
		if (realization != null)
			realization.destroy();
		if (deployment != null)
			deployment.destroy();
		if (importUsage != null)
			importUsage.destroy();
		if (sendUsage != null)
			sendUsage.destroy();
		if (accessUsage != null)
			accessUsage.destroy();
		if (instantiateUsage != null)
			instantiateUsage.destroy();
	}

	/**
	 * The method handles four cases. If tagged and no dependency exists, it creates a dependency
	 * of metaclass clazz from client to element, as an unnamed packaged element of the client's
	 * model, with the stereotype applied. If tagged and a dependency exists, nothing changes. If
	 * untagged and a dependency exists, it removes only a managed stereotype. If untagged and no
	 * dependency exists, nothing changes.
	 */
	public final void syncDependency(boolean javaTagged, Dependency existing,
			NamedElement client, EClass clazz, String stereotypeName) {
		if (javaTagged) {
			if (existing == null) {
				if (element != null) {
					Dependency d = (Dependency) client.getModel()
							.createPackagedElement(null, clazz);
					d.getSuppliers().add(element);
					d.getClients().add(client);
					NameFormatter.applyStereotype(d, stereotypeName, true);
				} else {
					// With no supplier, nothing is created and only an error is logged.
					ErrorLogger
							.logError("Cannot create dependency: supplier is null (client is '"
									+ client + "'");
				}
			}
		} else {
			if (existing != null) {
				Stereotype s = existing.getAppliedStereotype(stereotypeName);
				// Stereotypes that NameFormatter.isManaged rejects are left untouched, so
				// dependencies not managed here survive.
				if (s != null && NameFormatter.isManaged(s)) {
					// For example, a usage carrying Call and Create with hasCall clear loses only
					// Call, while a usage carrying Call alone is destroyed.
					if (existing.getAppliedStereotypes().size() == 1) {
						existing.destroy();
					} else {
						existing.unapplyStereotype(s);
					}
				}
			}
		}
	}

	/**
	 * Call this after applyTags and after registering every existing dependency of the client.
	 * Otherwise an existing dependency goes unseen and a duplicate is created. Each tag is handled
	 * on its own.
	 */
	public void synchronizeDependencies(NamedElement client) {
		syncDependency(hasCall, callUsage, client, UMLPackage.eINSTANCE
				.getUsage(), "Standard::Call");
		syncDependency(hasCreate, createUsage, client, UMLPackage.eINSTANCE
				.getUsage(), "Standard::Create");
		syncDependency(hasAccess, accessUsage, client, UMLPackage.eINSTANCE
				.getUsage(), "Obvelin::Access");
		syncDependency(hasDerive, deriveAbstraction, client,
				UMLPackage.eINSTANCE.getAbstraction(), "Standard::Derive");
		syncDependency(hasSend, sendUsage, client, UMLPackage.eINSTANCE
				.getUsage(), "Standard::Send");
		syncDependency(hasInstantiate, instantiateUsage, client,
				UMLPackage.eINSTANCE.getUsage(),
				"Standard::Instantiate");
		syncDependency(hasImport, importUsage, client, UMLPackage.eINSTANCE
				.getUsage(), "Obvelin::Import");
		syncDependency(hasImplement, implementation, client,
				UMLPackage.eINSTANCE.getInterfaceRealization(),
				"Obvelin::Implement");
		syncDependency(hasRealization, realization, client,
				UMLPackage.eINSTANCE.getRealization(),
				"Obvelin::Realization");
	}
}
