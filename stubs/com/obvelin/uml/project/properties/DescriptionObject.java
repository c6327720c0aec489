// Stand-in for the core modelling program (not rebuilt): base of the project description objects, values kept as EMF features.
package com.obvelin.uml.project.properties;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

abstract class DescriptionObject extends DynamicEObjectImpl {

	DescriptionObject(EClass eClass) {
		super(eClass);
	}

	String string(String feature) {
		return (String) eGet(eClass().getEStructuralFeature(feature));
	}

	boolean flag(String feature) {
		return Boolean.TRUE.equals(eGet(eClass().getEStructuralFeature(feature)));
	}

	EList list(String feature) {
		return (EList) eGet(eClass().getEStructuralFeature(feature));
	}

	void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}
}
