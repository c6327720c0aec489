package com.obvelin.uml.support;

import java.util.Collection;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Package;

/**
 * The public face of a project's UML model manager.
 */
public interface IUMLModelManager extends ProjectSession {

	boolean isRootModel(Package model);

	Collection getAppliedStereotypes(Element element);

	void setMultiplicity(org.eclipse.uml2.uml.Property end, com.obvelin.uml.common.uml2.Multiplicity multiplicity);

	void setTransient2(org.eclipse.uml2.uml.NamedElement element, boolean flag);

	void setVolatile2(org.eclipse.uml2.uml.NamedElement element, boolean flag);
}
