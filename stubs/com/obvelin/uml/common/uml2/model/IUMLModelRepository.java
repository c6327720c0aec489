// Stand-in for the core modelling program (not rebuilt): the EMF resource holding a project's UML model, and its factory.
package com.obvelin.uml.common.uml2.model;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.resource.UMLResource;

public interface IUMLModelRepository {
	UMLResource getResource();

	Model getProjectModel();

	void keepStandardProfiles();

	void load(IFile repositoryFile, IProgressMonitor monitor) throws IOException;

	boolean hasDiskRepository();

	void clearHasRepository();

	boolean copyIntoJavaDoc(IUML2JavaAnnotation ann) throws JavaModelException;

	HashMap getAllModelIDs();

	Type getType(String fullName);

	org.eclipse.uml2.uml.Package createPackage(String name);

	org.eclipse.uml2.uml.Class createClass(Namespace owner);

	Interface createInterface(Namespace owner);

	Enumeration createEnumeration(Namespace owner);

	EnumerationLiteral createEnumerationLiteral(Enumeration owner);

	Property createProperty(Type owner);

	Operation createOperation(Type owner);

	void deleteObject(Element element);

	Property createAssociationWithEnds(Type owner, boolean isNavigable1, AggregationKind aggregation1, String name1,
			int lowerBound1, int upperBound1, String name, Type type2, boolean isNavigable2,
			AggregationKind aggregation2, String name2, int lowerBound2, int upperBound2);

	boolean hasAssociationEnd(Type owner, String name);

	Property findFirstAssociationEnd(Type classifier, Type target, String navigableRole);

	Property findAssociationEnd(Type opposite, Type owner, String name, String oppositeName);

	Property[] findAssociationEnds(Type owner);

	Property[] findOwnedAssociationEnds(Type owner);

	Association[] findAssociations(Type from);

	Association[] findAssociations(Type from, Type to);

	Generalization createGeneralization(Classifier specific, Classifier general);

	Generalization findGeneralization(Classifier specific, Classifier general);

	State createState(String name);

	boolean isInternalStereotype(Stereotype stereotype);

	void applyProfile(Object profileDescription);

	void unapplyProfile(Object profileDescription);

	Collection getAppliedProfiles();
}
