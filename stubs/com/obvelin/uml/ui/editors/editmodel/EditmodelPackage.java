// Stand-in for the core modelling program (not rebuilt): the vocabulary of diagram files, loaded as XMI into edit models with their children and shown type names.
package com.obvelin.uml.ui.editors.editmodel;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class EditmodelPackage {

	public static final String eNS_URI = "http:///com/obvelin/uml/ui/editors/editmodel.ecore";

	public static final EPackage eINSTANCE = create();

	private static EPackage create() {
		EcoreFactory ecore = EcoreFactory.eINSTANCE;
		EPackage pkg = ecore.createEPackage();
		pkg.setName("editmodel");
		pkg.setNsPrefix("editmodel");
		pkg.setNsURI(eNS_URI);
		EClass graphical = eClass(pkg, GraphicalEditModel.class, null);
		EReference children = ecore.createEReference();
		children.setName("children");
		children.setContainment(true);
		children.setUpperBound(-1);
		children.setEType(graphical);
		graphical.getEStructuralFeatures().add(children);
		EClass schema = eClass(pkg, SchemaEditModel.class, graphical);
		EAttribute typeName = ecore.createEAttribute();
		typeName.setName("typeName");
		typeName.setEType(EcorePackage.Literals.ESTRING);
		schema.getEStructuralFeatures().add(typeName);
		eClass(pkg, ClassDiagramEditModel.class, graphical);
		eClass(pkg, ClassifierEditModel.class, schema);
		pkg.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				try {
					GraphicalEditModel model = (GraphicalEditModel) eClass.getInstanceClass().getDeclaredConstructor()
							.newInstance();
					model.eSetClass(eClass);
					return model;
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException(eClass.getName(), e);
				}
			}
		});
		return pkg;
	}

	private static EClass eClass(EPackage pkg, Class<?> type, EClass superType) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(type.getSimpleName());
		eClass.setInstanceClass(type);
		if (superType != null)
			eClass.getESuperTypes().add(superType);
		pkg.getEClassifiers().add(eClass);
		return eClass;
	}
}
