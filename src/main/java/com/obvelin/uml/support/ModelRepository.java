/*
 * Holds the UML model of one project in an EMF resource and offers lookup, creation and deletion
 * of model elements and profiles on it. The constructor builds hostPrefix and then calls
 * initRepository. That call creates the resource at .repository.uml under the project, adds a root
 * Model named after the project, imports the library models, and loads and applies the configured
 * profiles. appliedProfiles is shared by initRepository, applyProfileToModel, unapplyProfile and
 * keepStandardProfiles, and must stay in step with what rootModel has applied. Most association
 * queries hand off to HelperFactory and copy the collected list into a typed array.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.common.uml2.model.IMapperContextHandle;
import com.obvelin.uml.common.uml2.model.IUML2JavaAnnotation;
import com.obvelin.uml.common.uml2.model.IUMLModelRepository;
import com.obvelin.uml.project.properties.ProfileDescription;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.PackageImport;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

public class ModelRepository implements Serializable, IUMLModelRepository {
	private static final long serialVersionUID = 1L;

	/**
	 * Written and read as a single int by saveCounter and loadCounter; nothing else here changes
	 * it.
	 */
	public int counter = 0;

	// true if repository file is available
	public boolean repositoryAvailable = false;

	/** The model libraries every project model imports. */
	public static final String[] libraryURIs = { UMLResource.UML_PRIMITIVE_TYPES_LIBRARY_URI,
			UMLResource.JAVA_PRIMITIVE_TYPES_LIBRARY_URI };

	/**
	 * Transient, so it is not serialized; in an instance restored by deserialization it stays
	 * null, because the constructor that sets it does not run then.
	 */
	public transient String hostPrefix;

	// the EMF resource for repository
	public UMLResource resource;

	/**
	 * Root of the repository content: created by initRepository, it owns the package imports, the
	 * applied profiles and the packages made by createPackage.
	 */
	public Model rootModel;
	public IMapperContextHandle contextHandle;
	/**
	 * A HashSet, so adding a profile that is already present has no effect; applyProfileToModel
	 * separately checks isProfileApplied before calling rootModel.applyProfile.
	 */
	public Collection appliedProfiles = new HashSet(); // Profile
	/**
	 * Filled only from descriptions whose id equals the Java profile id; isInternalStereotype
	 * tests membership here.
	 */
	public Collection javaProfiles = new ArrayList(); // Java Profile only
	/**
	 * Filled with profiles whose description id appears in JavaProfileConstants.javaProfileIds.
	 */
	public Collection knownProfiles = new ArrayList(); // Java Profile and others

	public ModelRepository(IMapperContextHandle contextHandle, IProgressMonitor monitor) {
		this.contextHandle = contextHandle;

		// Stays empty if the local host cannot be resolved, so the prefix then starts with the
		// user name.
		String hostName = "";
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			if (localHost != null) {
				hostName = localHost.getHostName();
			}
		} catch (UnknownHostException e) {
		}

		// Every character that is not a letter or digit is dropped below: for host "dev-box", user
		// "jo" and project "My App", the raw text "dev-box.jo.My App-" becomes "devboxjoMyApp".
		String temp = hostName + "." + System.getProperty("user.name") + "." + getProject().getName() + "-";
		StringBuffer tempBuffer = new StringBuffer();

		for (int i = 0; i < temp.length(); i++) {
			char c = temp.charAt(i);
			if (Character.isLetterOrDigit(c))
				tempBuffer.append(c);
		}

		hostPrefix = tempBuffer.toString();

		// Runs last because initRepository reads contextHandle through getProject and through the
		// bridge.
		initRepository(monitor);
	}

	/**
	 * Returns false without touching anything when repositoryAvailable is false. Otherwise it
	 * passes each top-level classifier, and each classifier directly owned by a top-level package,
	 * to applyJavaAnnotation; classifiers in nested packages are not visited.
	 */
	public boolean copyIntoJavaDoc(IUML2JavaAnnotation ann) throws JavaModelException {
		if (!repositoryAvailable)
			return false;

		EList contents = resource.getContents();
		Iterator i = contents.iterator();
		org.eclipse.uml2.uml.Package p;
		Classifier c;
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof org.eclipse.uml2.uml.Package) {
				p = (org.eclipse.uml2.uml.Package) o;

				EList ownedList = p.getOwnedElements();

				// Iterates a copy, so the loop is not disturbed if the annotation update changes
				// the package's owned elements.
				Iterator j = new ArrayList(ownedList).iterator();

				while (j.hasNext()) {
					Object element = j.next();
					if (element instanceof Classifier) {
						c = (Classifier) element;
						applyJavaAnnotation(ann, c);
					}
				}
			} else if (o instanceof Classifier) {
				c = (Classifier) o;
				applyJavaAnnotation(ann, c);
			}
		}

		return true;
	}

	public void applyJavaAnnotation(IUML2JavaAnnotation ann, Classifier c) throws JavaModelException {
		ann.updateJavaAnnotation(c);
	}

	public IProject getProject() {
		return contextHandle.getProject();
	}

	/**
	 * Builds the repository in a fixed order: resource, root model, library imports, the analysis
	 * profile, then the configured profiles. Later steps use rootModel and the resource's resource
	 * set. Any exception is reported through the bridge.
	 */
	public void initRepository(IProgressMonitor monitor) {
		try {
			IPath path = getProject().getFullPath().append(".repository.uml");

			// Joins the platform resource prefix from the bridge with the project-relative path,
			// so the URI points at .repository.uml in the project root.
			resource = (UMLResource) EmfResources.createResource(URI.createURI((contextHandle.getBridge().getSystem()
					.getPlatformResource()
					+ path.toString())));

			rootModel = UMLFactory.eINSTANCE.createModel();
			rootModel.setName(getProject().getName());
			this.resource.getContents().add(rootModel);
			List profileList = ProjectDescriptionManager.getProfileList(getProject());

			// Takes 20 units of the caller's monitor and begins a task sized to one unit per
			// library URI plus one per profile description.
			IProgressMonitor sub = new SubProgressMonitor(monitor, 20);
			sub.beginTask("", libraryURIs.length + profileList.size());
			int i;
			for (i = 0; i < libraryURIs.length; i++) {

				URI uri = URI.createURI(libraryURIs[i]);

				Resource res = EmfResources.getResource(resource.getResourceSet(), uri, true);

				EList contents = res.getContents();
				Iterator it = contents.iterator();

				while (it.hasNext()) {
					Object o = it.next();
					if (o instanceof Model) {
						Model m = ((Model) o);
						// Each library Model is referenced through a PackageImport rather than
						// copied, so getType can search it through getImportedPackages.
						PackageImport packageImport = UMLFactory.eINSTANCE.createPackageImport();
						packageImport.setImportedPackage(m);
						rootModel.getPackageImports().add(packageImport);
					}
				}
				sub.worked(1);
			}
			Profile rnpProfile = null;
			// loadResource returns null when loading fails, so this profile is optional; define()
			// is called on it before other profiles apply it.
			Resource rnpResource = loadResource("platform:/plugin/com.obvelin.core/profiles/Analysis.profile.uml");

			if (rnpResource != null && !rnpResource.getContents().isEmpty()) {
				rnpProfile = (Profile) EcoreUtil.getObjectByType(rnpResource.getContents(), UMLPackage.eINSTANCE
						.getProfile());
				if (rnpProfile != null)
					rnpProfile.define();
			}

			// Profile descriptions are loaded only while javaProfiles is empty. Otherwise no
			// descriptions are read, and only the profiles already in appliedProfiles are
			// reapplied below.
			if (javaProfiles.isEmpty()) {
				for (Iterator iter = profileList.iterator(); iter.hasNext();) {
					ProfileDescription pd = (ProfileDescription) iter.next();
					sub.worked(1);
					String platformID = pd.getPlatform();
					// Descriptions with no platform, or with platform "studio", are used; any
					// other platform is skipped.
					if ((null != platformID) && !"studio".equals(platformID)) {
						continue;
					}
					boolean hasFound = false;
					boolean isJavaProfileID = "com.obvelin.uml.JavaProfile".equals(pd.getId());
					for (int j = 0; j < JavaProfileConstants.javaProfileIds.length; j++) {
						if (JavaProfileConstants.javaProfileIds[j].equals(pd.getId())) {
							hasFound = true;
							break;
						}
					}

					Resource profileResource = loadResource(pd.getUri());
					if (profileResource != null) {
						EList contents = profileResource.getContents();
						Iterator it = contents.iterator();

						while (it.hasNext()) {
							Object o = it.next();
							if (o instanceof Profile) {
								Profile profile = ((Profile) o);
								appliedProfiles.add(profile);

								// The analysis profile is applied only to the profiles of the two
								// listed description ids, and only when it loaded.
								if ((rnpProfile != null)
										&& ("com.obvelin.uml.ObvelinProfile".equals(pd.getId()) || "org.eclipse.uml2.uml.resources.StandardProfile"
												.equals(pd.getId()))) {
									profile.applyProfile(rnpProfile);
								}

								if (isJavaProfileID) {
									javaProfiles.add(profile);
								}
								if (hasFound) {
									knownProfiles.add(profile);
								}
							}
						}
					}
				}
			}
			// Each collected profile is applied to rootModel; applyProfileToModel skips profiles
			// that are already applied.
			for (Iterator iter = appliedProfiles.iterator(); iter.hasNext();) {
				Profile element = (Profile) iter.next();
				applyProfileToModel(element);
			}
			sub.done();

		} catch (Exception ex) {
			contextHandle.getBridge().error(ex);
		}
	}

	/**
	 * When EMF raises a RuntimeException, logs a warning naming the URI and returns null instead
	 * of throwing; callers here check for null.
	 */
	private Resource loadResource(String profileResourcePath) {
		URI profileURI = URI.createURI(profileResourcePath);
		try {
			return EmfResources.loadResource(profileURI, true);
		} catch (RuntimeException ex) {
			ErrorLogger.warning("Cannot load profile " + profileURI.toString());
			return null;
		}
	}

	/**
	 * Searches by simple name only: for "java.util.List", Signature.getSimpleName gives "List".
	 * That name is looked up first among rootModel's owned types, then in each imported package in
	 * import order. The first match wins, and null means no match.
	 */
	public final Type getType(String fullName) {
		String qualifiedName = Signature.getSimpleName(fullName);
		Type type = this.rootModel.getOwnedType(qualifiedName);
		if (type == null) {
			Iterator iterator = this.rootModel.getImportedPackages().iterator();
			while (iterator.hasNext()) {
				org.eclipse.uml2.uml.Package element = (org.eclipse.uml2.uml.Package) iterator.next();
				type = element.getOwnedType(qualifiedName);
				if (type != null) {
					break;
				}
			}
		}
		return type;
	}

	/**
	 * Looks the id up in the resource's id map; an unknown id gives null, and a null id throws
	 * IllegalArgumentException.
	 */
	public final Element getModel(String id) {
		if (id == null)
			throw new IllegalArgumentException("id");
		return (Element) this.resource.getIDToEObjectMap().get(id);
	}

	/**
	 * Returns the resource's id for the element; a null element throws IllegalArgumentException.
	 */
	public final String getModelID(Element element) {
		if (element == null)
			throw new IllegalArgumentException("element");
		return this.resource.getID(element);
	}

	/**
	 * Maps each resource id to the key that the method key factory builds for that element,
	 * leaving out elements whose key is null or empty. Returns an empty map when
	 * repositoryAvailable is false. All NamedElements of the resource are gathered as starting
	 * points first, and the shared visited set makes sure each element is keyed once, even though
	 * the recursion reaches many of them again.
	 */
	public HashMap getAllModelIDs() {
		HashMap allIDs = new HashMap();
		if (!repositoryAvailable) {
			return allIDs;
		}
		HashSet visited = new HashSet();
		MethodKeyFactory keyFactory = JavaModelServices.getMethodKeyFactory();
		Collection roots = new ArrayList();
		for (Iterator iterator = this.resource.getAllContents(); iterator.hasNext();) {
			Object next = iterator.next();
			if (next instanceof NamedElement) {
				roots.add(next);
			}
		}
		for (Iterator iterator = roots.iterator(); iterator.hasNext();) {
			collectModelIDs(keyFactory, (NamedElement) iterator.next(), allIDs, visited);
		}

		return allIDs;
	}

	/**
	 * Visits the element, then follows links that depend on its kind. Packages lead to their owned
	 * elements. Classifiers lead to owned elements, applied stereotypes, client dependencies and
	 * generalizations. Associations lead to their connected ends. The visited check at the top
	 * stops repeated work and cycles through these links.
	 */
	private void collectModelIDs(MethodKeyFactory keyFactory, NamedElement element, HashMap allIDs, HashSet visited) {
		if (visited.contains(element)) {
			return;
		}
		String elementKey = keyFactory.getKey(getProject(), element);
		// The element is still marked visited when its key is empty, so it is neither recorded nor
		// visited again.
		if ((elementKey != null) && (!elementKey.equals(""))) {
			allIDs.put(this.resource.getID(element), elementKey);
		}
		visited.add(element);
		if (element instanceof org.eclipse.uml2.uml.Package) {
			for (Iterator iterator2 = ((org.eclipse.uml2.uml.Package) element).getOwnedElements().iterator(); iterator2
					.hasNext();) {
				Object child = iterator2.next();
				if (child instanceof NamedElement)
					collectModelIDs(keyFactory, (NamedElement) child, allIDs, visited);
			}
		} else if (element instanceof Classifier) {
			Classifier classifier = (Classifier) element;
			for (Iterator iterator2 = classifier.getOwnedElements().iterator(); iterator2.hasNext();) {
				Object child = iterator2.next();
				if (child instanceof NamedElement)
					collectModelIDs(keyFactory, (NamedElement) child, allIDs, visited);
			}
			for (Iterator iterator2 = classifier.getAppliedStereotypes().iterator(); iterator2.hasNext();) {
				NamedElement child = (NamedElement) iterator2.next();
				collectModelIDs(keyFactory, child, allIDs, visited);
			}
			for (Iterator iterator2 = classifier.getClientDependencies().iterator(); iterator2.hasNext();) {
				NamedElement child = (NamedElement) iterator2.next();
				collectModelIDs(keyFactory, child, allIDs, visited);
			}
			for (Iterator iterator2 = classifier.getGeneralizations().iterator(); iterator2.hasNext();) {
				Object child = iterator2.next();
				if (child instanceof NamedElement)
					collectModelIDs(keyFactory, (NamedElement) child, allIDs, visited);
			}
		} else if (element instanceof Association) {
			Association association = (Association) element;
			for (Iterator iterator2 = HelperFactory.association.getConnections(association).iterator(); iterator2
					.hasNext();) {
				NamedElement child = (NamedElement) iterator2.next();
				collectModelIDs(keyFactory, child, allIDs, visited);
			}
		}
	}

	/**
	 * Linear search of the resource's top-level contents; returns the first package whose name
	 * equals name, or null.
	 */
	public final org.eclipse.uml2.uml.Package findRootPackage(String name) {
		for (Iterator iterator = resource.getContents().iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			if (element instanceof org.eclipse.uml2.uml.Package) {
				if (((org.eclipse.uml2.uml.Package) element).getName().equals(name)) {
					return (org.eclipse.uml2.uml.Package) element;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the association before destroying the end, because destroy removes the end's
	 * references. The association is then destroyed too if none of its remaining ends is
	 * navigable.
	 */
	public void deleteAssociationEnd(Property aEnd) {
		Association assoc = aEnd.getAssociation();
		this.deleteObject(aEnd);

		if (assoc == null) {
			return;
		}

		if (this.hasNoNavigableEnds(assoc)) {
			this.deleteObject(assoc);
		}
	}

	public void deleteObject(Element element) {
		element.destroy();
	}

	/**
	 * Null does nothing. An association end is not removed: it is made non-navigable, and its
	 * association is destroyed only once no end is navigable. A plain attribute is removed from
	 * its classifier's attribute list and then destroyed.
	 */
	public void deleteProperty(Property attr) {
		if (attr == null)
			return;
		Namespace owner = attr.getNamespace();
		if (owner != null && owner instanceof Classifier) {
			Classifier classifier = (Classifier) owner;
			Association assoc = attr.getAssociation();

			if (assoc != null) {
				attr.setIsNavigable(false);
				if (hasNoNavigableEnds(assoc)) {
					deleteObject(assoc);
				}
			} else {
				HelperFactory.type.getOwnedAttributes(classifier).remove(attr);
				deleteObject(attr);
			}
		} else {
			deleteObject(attr);
		}
	}

	/**
	 * Null does nothing; an operation owned by a classifier is first removed from that
	 * classifier's operation list, and any other operation is only destroyed.
	 */
	public void deleteOperation(Operation operation) {
		if (operation == null)
			return;
		Namespace owner = operation.getNamespace();
		if (owner != null && owner instanceof Classifier) {
			Classifier classifier = (Classifier) owner;

			HelperFactory.type.getOwnedOperations(classifier).remove(operation);
			deleteObject(operation);
		} else {
			deleteObject(operation);
		}
	}

	/**
	 * Destroys every association end on tgt that has the given role name, each through
	 * deleteAssociationEnd, so associations left with no navigable end go too; a null tgt does
	 * nothing.
	 */
	public void deleteTargetAssociationEnds(Type src, Type tgt, String name) {
		if (tgt == null)
			return;
		Property[] ends = findAssociationEnd(tgt, name);
		for (int i = 0; i < ends.length; i++) {
			deleteAssociationEnd(ends[i]);
		}
	}

	/**
	 * True when no connected end is navigable, including when the association has no ends at all.
	 */
	private boolean hasNoNavigableEnds(Association assoc) {
		for (Iterator ends = HelperFactory.association.getConnections(assoc).iterator(); ends.hasNext();) {
			if (((Property) ends.next()).isNavigable()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Makes the end non-navigable through the helper and destroys the association once no end of
	 * it is navigable.
	 */
	public void disableAssociationEnd(Property aEnd) {
		if (aEnd == null)
			return;
		HelperFactory.association.setNavigable(aEnd, false);
		Association assoc = aEnd.getAssociation();
		if (hasNoNavigableEnds(assoc)) {
			deleteObject(assoc);
		}
	}

	public Property findFirstAssociationEnd(Type classifier, Type target, String navigableRole) {
		return HelperFactory.association.findFirstAssociationEnd(classifier, target, navigableRole, true);
	}

	/**
	 * Collects ends through the helper for classifier, targetType and targetRole, and returns them
	 * as an array that is empty rather than null when nothing matches.
	 */
	public Property[] findAssociationEnds(Type classifier, Type targetType, String targetRole, String navigableRole) {
		List l = new ArrayList();
		HelperFactory.association.collectAssociationEnds(classifier, targetType, targetRole, l);
		if (l.size() > 0) {
			Property[] property = new Property[l.size()];
			l.toArray(property);
			return property;
		} else {
			return new Property[0];
		}
	}

	public Property findAssociationEnd(Type opposite, Type owner, String name, String oppositeName) {
		return HelperFactory.association.findAssociationEnd(opposite, owner, name, oppositeName);
	}

	/**
	 * A null target type is passed, so only the role name filters the ends collected on owner.
	 */
	public Property[] findAssociationEnd(Type owner, String name) {
		List l = new ArrayList();
		HelperFactory.association.collectAssociationEnds(owner, null, name, l);
		if (l.size() > 0) {
			Property[] property = new Property[l.size()];
			l.toArray(property);
			return property;
		} else {
			return new Property[0];
		}
	}

	/**
	 * True when owner has at least one end with the role name, for any target type.
	 */
	public boolean hasAssociationEnd(Type owner, String name) {
		if (HelperFactory.association.findFirstAssociationEnd(owner, null, name, true) != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Both filters are null, so every association end the helper collects for owner is returned.
	 */
	public Property[] findAssociationEnds(Type owner) {
		List l = new ArrayList();
		HelperFactory.association.collectAssociationEnds(owner, null, null, l);
		if (l.size() > 0) {
			Property[] property = new Property[l.size()];
			l.toArray(property);
			return property;
		} else {
			return new Property[0];
		}
	}

	public Property[] findOwnedAssociationEnds(Type model) {
		List l = new ArrayList();
		HelperFactory.association.collectOwnedAssociationEnds(model, l);
		if (l.size() > 0) {
			Property[] property = new Property[l.size()];
			l.toArray(property);
			return property;
		} else {
			return new Property[0];
		}
	}

	public Collection findSpecializations(Classifier c) {
		return HelperFactory.classifier.findSpecializations(c);
	}

	/**
	 * Passes null as the target type, so associations from the type to any other type are
	 * collected.
	 */
	public Association[] findAssociations(Type from) {
		List l = new ArrayList();
		HelperFactory.association.collectAssociations(from, null, true, l);
		if (l.size() > 0) {
			Association[] associations = new Association[l.size()];
			l.toArray(associations);
			return associations;
		} else {
			return new Association[0];
		}
	}

	public Association[] findAssociations(Type from, Type to) {
		List l = new ArrayList();
		HelperFactory.association.collectAssociations(from, to, true, l);
		if (l.size() > 0) {
			Association[] associations = new Association[l.size()];
			l.toArray(associations);
			return associations;
		} else {
			return new Association[0];
		}
	}

	public Collection getClientDependency(NamedElement c) {
		return c.getClientDependencies();
	}

	/** FACTORY CLASS **/

	public org.eclipse.uml2.uml.Class createClass(Namespace typeOwner) {
		org.eclipse.uml2.uml.Class c = UMLFactory.eINSTANCE.createClass();
		HelperFactory.namespace.setNamespace(c, typeOwner);
		return c;
	}

	/**
	 * An Enumeration owner is replaced by its nearest package, so a new enumeration is never owned
	 * directly by another enumeration.
	 */
	public Enumeration createEnumeration(Namespace typeOwner) {
		Enumeration e = UMLFactory.eINSTANCE.createEnumeration();
		if (typeOwner instanceof org.eclipse.uml2.uml.Enumeration) {
			typeOwner = typeOwner.getNearestPackage();
		}
		HelperFactory.namespace.setNamespace(e, typeOwner);
		return e;
	}

	/**
	 * Setting the enumeration also places the literal among that enumeration's literals.
	 */
	public EnumerationLiteral createEnumerationLiteral(Enumeration typeOwner) {
		EnumerationLiteral e = UMLFactory.eINSTANCE.createEnumerationLiteral();
		e.setEnumeration(typeOwner);
		return e;
	}

	public DataType createDataType(Namespace typeOwner) {
		DataType e = UMLFactory.eINSTANCE.createDataType();
		HelperFactory.namespace.setNamespace(e, typeOwner);
		return e;
	}

	/**
	 * The property is added to whatever attribute list the helper returns for tOwner, whatever
	 * kind of type it is.
	 */
	public Property createProperty(Type tOwner) {
		Property p = UMLFactory.eINSTANCE.createProperty();
		HelperFactory.type.getOwnedAttributes(tOwner).add(p);
		return p;
	}

	public Operation createOperation(Type tOwner) {
		Operation o = UMLFactory.eINSTANCE.createOperation();
		HelperFactory.type.getOwnedOperations(tOwner).add(o);
		return o;
	}

	/**
	 * Creates the package directly under rootModel; its name is then set again.
	 */
	public org.eclipse.uml2.uml.Package createPackage(String name) {
		org.eclipse.uml2.uml.Package rootPackage = (org.eclipse.uml2.uml.Package) this.rootModel.createPackagedElement(
				name, UMLPackage.eINSTANCE.getPackage());
		rootPackage.setName(name);
		return rootPackage;
	}

	public Interface createInterface(Namespace tOwner) {
		Interface i = UMLFactory.eINSTANCE.createInterface();
		HelperFactory.namespace.setNamespace(i, tOwner);
		return i;
	}

	/**
	 * True only for stereotypes whose profile is one of javaProfiles.
	 */
	public boolean isInternalStereotype(Stereotype stereotype) {
		Profile profile = stereotype.getProfile();
		if (javaProfiles.contains(profile)) {
			return true;
		}
		return false;
	}

	/**
	 * Loads the described profile's resource into the repository's resource set and applies each
	 * Profile it contains to rootModel.
	 */
	public void applyProfile(Object iSplProfileDescription) {
		URI profileURI = URI.createURI(((ProfileDescription) iSplProfileDescription).getUri());
		Resource resource = EmfResources.getResource(this.resource.getResourceSet(), profileURI, true);
		EList contents = resource.getContents();
		Iterator it = contents.iterator();

		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof Profile) {
				Profile profile = ((Profile) o);
				applyProfileToModel(profile);
			}
		}
	}

	public void applyProfileToModel(Profile profile) {
		if (!rootModel.isProfileApplied(profile)) {
			rootModel.applyProfile(profile);
			appliedProfiles.add(profile);
		}
	}

	/**
	 * Unapplies every applied profile whose loader id equals the description id. It iterates a
	 * copy because unapplyProfile(Profile) removes entries from appliedProfiles.
	 */
	public void unapplyProfile(Object aSplProfileDescriptionDescription) {
		ProfileDescription profileDescription = (ProfileDescription) aSplProfileDescriptionDescription;
		URI.createURI(profileDescription.getUri());
		ArrayList ar = new ArrayList(getAppliedProfiles());
		for (Iterator iter = ar.iterator(); iter.hasNext();) {
			Profile aProfile = (Profile) iter.next();
			ProfileDescriptionLoader loader = ProfileDescriptionLoader.fromProfile(aProfile);
			if (profileDescription.getId().equals(loader.getId())) {
				unapplyProfile(aProfile);
			}
		}

	}

	/**
	 * Unapplies every profile whose resource URI neither contains the standard profile pathmap nor
	 * starts with the UML2 resources plugin profile path. It works on an array snapshot, because
	 * unapplying removes entries from appliedProfiles.
	 */
	public void keepStandardProfiles() {
		Object[] objects = appliedProfiles.toArray();
		for (int i = 0; i < objects.length; i++) {
			Profile aProfile = (Profile) objects[i];
			String namespaceURI = aProfile.eResource().getURI().toString();
			if (-1 == namespaceURI.indexOf("pathmap://UML_PROFILES/Standard.profile.uml")
					&& !namespaceURI.startsWith("platform:/plugin/org.eclipse.uml2.uml.resources/profiles")) {
				unapplyProfile(aProfile);
			}
		}
	}

	/**
	 * Does nothing for a profile that is not in appliedProfiles, so profiles applied to rootModel
	 * by other means are left alone.
	 */
	public void unapplyProfile(Profile profile) {
		if (appliedProfiles.contains(profile)) {
			rootModel.unapplyProfile(profile);
			appliedProfiles.remove(profile);
		}
	}

	/**
	 * Returns the live collection rather than a copy, so changes made by callers affect this
	 * repository's bookkeeping.
	 */
	public Collection getAppliedProfiles() {
		return appliedProfiles;
	}

	public Stereotype createStereotype(String name) {
		Stereotype stereotype = UMLFactory.eINSTANCE.createStereotype();
		stereotype.setName(name);
		return stereotype;
	}

	/**
	 * Setting specific makes the generalization owned by that classifier.
	 */
	public Generalization createGeneralization(Classifier specific, Classifier general) {
		Generalization generalization = createGeneralization();
		generalization.setSpecific(specific);
		generalization.setGeneral(general);
		return generalization;
	}

	/**
	 * Compares general by identity and returns the first match among specific's own
	 * generalizations, or null.
	 */
	public Generalization findGeneralization(Classifier specific, Classifier general) {
		EList generalizations = specific.getGeneralizations();
		Iterator iterator = generalizations.iterator();
		while (iterator.hasNext()) {
			Generalization generalization = (Generalization) iterator.next();
			if (generalization.getGeneral() == general) {
				return generalization;
			}
		}
		return null;
	}

	public Generalization createGeneralization() {
		return UMLFactory.eINSTANCE.createGeneralization();
	}

	/**
	 * Creates the association through the helper and names it. It then returns the attribute of
	 * tOwner whose name is name1 and whose type is type2, and throws IllegalStateException if no
	 * such attribute is found.
	 */
	public Property createAssociationWithEnds(Type tOwner, boolean isNavigable1, AggregationKind aggregation1,
			String name1, int lowerBound1, int upperBound1, String name, Type type2, boolean isNavigable2,
			AggregationKind aggregation2, String name2, int lowerBound2, int upperBound2) {

		Association association = HelperFactory.association.createAssociation(tOwner, isNavigable1, aggregation1,
				name1, lowerBound1, upperBound1, type2, isNavigable2, aggregation2, name2, lowerBound2, upperBound2);
		association.setName(name);

		Iterator iterator = HelperFactory.type.getOwnedAttributes(tOwner).iterator();
		while (iterator.hasNext()) {
			Property property = (Property) iterator.next();
			if (property.getName() != null && property.getName().equals(name1) && property.getType() != null
					&& property.getType().equals(type2)) {
				return property;
			}
		}
		throw new IllegalStateException("Algo");
	}

	public Association createAssociation() {
		return UMLFactory.eINSTANCE.createAssociation();
	}

	public StateMachine createStateMachine() {
		return UMLFactory.eINSTANCE.createStateMachine();
	}

	public State createState(String name) {
		State state = UMLFactory.eINSTANCE.createState();
		state.setName(name);
		return state;

	}

	public FinalState createEnd(String name) {
		FinalState state = UMLFactory.eINSTANCE.createFinalState();
		state.setName(name);
		return state;
	}

	/**
	 * Creates an initial pseudostate; it is not added to any region here, so the caller must place
	 * it.
	 */
	public Pseudostate createStart(String name) {
		Pseudostate pseusdostate = UMLFactory.eINSTANCE.createPseudostate();
		pseusdostate.setKind(PseudostateKind.INITIAL_LITERAL);
		pseusdostate.setName(name);
		return pseusdostate;
	}

	/**
	 * deep selects deep history; otherwise the pseudostate is shallow history.
	 */
	public Pseudostate createHistory(String name, boolean deep) {
		Pseudostate pseusdostate = UMLFactory.eINSTANCE.createPseudostate();
		pseusdostate.setKind(deep ? PseudostateKind.DEEP_HISTORY_LITERAL : PseudostateKind.SHALLOW_HISTORY_LITERAL);
		pseusdostate.setName(name);
		return pseusdostate;
	}

	/**
	 * Reads one int into counter; on failure the error goes to the bridge and counter keeps its
	 * value. It must read at the stream position where saveCounter wrote.
	 */
	public void loadCounter(ObjectInputStream in) {
		try {
			counter = in.readInt();
		} catch (IOException e) {
			contextHandle.getBridge().error(e);
		}
	}

	/**
	 * Writes counter as one int; an IOException is reported through the bridge rather than thrown.
	 */
	public void saveCounter(ObjectOutputStream out) {
		try {
			out.writeInt(counter);
		} catch (IOException e) {
			contextHandle.getBridge().error(e);
		}
	}

	public void load(IFile repositoryFile, IProgressMonitor aMonitor) throws IOException {

	}

	/**
	 * Returns the same flag as hasRepository.
	 */
	public boolean hasDiskRepository() {
		return this.repositoryAvailable;
	}

	public Model getRootModel() {
		return this.rootModel;
	}

	public boolean hasRepository() {
		return repositoryAvailable;
	}

	public UMLResource getResource() {
		return resource;
	}

	public Model getProjectModel() {
		return rootModel;
	}

	/**
	 * Only resets the flag; resource and rootModel are left as they are.
	 */
	public void clearHasRepository() {
		this.repositoryAvailable = false;
	}
}
