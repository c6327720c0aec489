// Stand-in for the core modelling program (not rebuilt): the kinds of UML dependency an annotation may name, with their UML2 classes.
package com.obvelin.uml.common.java.annotations;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.UMLPackage;

public enum DependencyKind {
	Usage(UMLPackage.Literals.USAGE), Abstraction(UMLPackage.Literals.ABSTRACTION), Realization(UMLPackage.Literals.REALIZATION),
	Dependency(UMLPackage.Literals.DEPENDENCY);

	private final EClass type;

	DependencyKind(EClass type) {
		this.type = type;
	}

	public EClass getType() {
		return type;
	}

	public static DependencyKind lookup(EClass eClass) {
		for (DependencyKind kind : values()) {
			if (kind.type == eClass) {
				return kind;
			}
		}
		return Dependency;
	}
}
