// Stand-in for the core modelling program (not rebuilt): the EMF package of the project description, so that `.umlproject` saves and loads as XMI.
package com.obvelin.uml.project.properties;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public final class PropertiesPackage {

	public static final String NS_URI = "http://www.obvelin.com/uml/project/properties";

	public static final EPackage eINSTANCE;

	static final EClass PROPERTY_DESCRIPTION, PROFILE_DESCRIPTION, LIBRARY_DESCRIPTION, PROJECT_DESCRIPTION;

	static {
		EcoreFactory f = EcoreFactory.eINSTANCE;
		EPackage p = f.createEPackage();
		p.setName("properties");
		p.setNsPrefix("properties");
		p.setNsURI(NS_URI);
		PROPERTY_DESCRIPTION = eClass(p, "PropertyDescription", null,
				new String[] { "id", "label", "description", "version", "kind", "uri" }, new String[] { "exported" });
		PROPERTY_DESCRIPTION.setAbstract(true);
		PROFILE_DESCRIPTION = eClass(p, "ProfileDescription", PROPERTY_DESCRIPTION,
				new String[] { "name", "origin", "platform", "iconPath" }, new String[] { "userDefined" });
		LIBRARY_DESCRIPTION = eClass(p, "LibraryDescription", PROPERTY_DESCRIPTION, new String[0], new String[0]);
		PROJECT_DESCRIPTION = eClass(p, "ProjectDescription", null,
				new String[] { "projectName", "platform", "text", "uri", "version", "jdkTarget" }, new String[0]);
		containment(PROJECT_DESCRIPTION, "profiles", PROFILE_DESCRIPTION);
		containment(PROJECT_DESCRIPTION, "libraries", LIBRARY_DESCRIPTION);
		p.setEFactoryInstance(new EFactoryImpl() {
			public EObject create(EClass eClass) {
				if (eClass == PROFILE_DESCRIPTION)
					return new ProfileDescription();
				if (eClass == LIBRARY_DESCRIPTION)
					return new LibraryDescription();
				if (eClass == PROJECT_DESCRIPTION)
					return new ProjectDescription();
				return super.create(eClass);
			}
		});
		EPackage.Registry.INSTANCE.put(NS_URI, p);
		eINSTANCE = p;
	}

	private PropertiesPackage() {
	}

	private static EClass eClass(EPackage p, String name, EClass superType, String[] strings, String[] booleans) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		if (superType != null)
			c.getESuperTypes().add(superType);
		for (int i = 0; i < strings.length; i++)
			attribute(c, strings[i], EcorePackage.Literals.ESTRING);
		for (int i = 0; i < booleans.length; i++)
			attribute(c, booleans[i], EcorePackage.Literals.EBOOLEAN);
		p.getEClassifiers().add(c);
		return c;
	}

	private static void attribute(EClass c, String name, org.eclipse.emf.ecore.EDataType type) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		c.getEStructuralFeatures().add(a);
	}

	private static void containment(EClass c, String name, EClass type) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setContainment(true);
		r.setUpperBound(-1);
		c.getEStructuralFeatures().add(r);
	}
}
