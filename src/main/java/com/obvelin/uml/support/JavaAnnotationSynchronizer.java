/*
 * Copies UML model state into Java annotation models that are cached per classifier under the
 * classifier's fully qualified name. updateJavaAnnotation resolves a classifier's Java type and
 * creates and caches its annotation on first use. It then hands the annotation to
 * synchronizeClassifier, which walks the UML properties, operations and association ends and
 * pushes each into a matching property, method or association-end annotation. The per-element
 * methods copy read-only flags, multiplicity, ordering, qualifiers, aggregation and inverses, and
 * most of them end in synchronizeStereotypesAndTags. synchronize dispatches to them by the
 * annotation's numeric type.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IAssociationAnnotation;
import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.java.annotations.OperationKind;
import com.obvelin.uml.common.java.annotations.Participant;
import com.obvelin.uml.common.java.annotations.Qualifier;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.common.uml2.model.IModelSourceProvider;
import com.obvelin.uml.common.uml2.model.IUML2JavaAnnotation;
import com.obvelin.uml.common.utils.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Type;

public class JavaAnnotationSynchronizer implements IUML2JavaAnnotation,
		IModelSourceProvider {
	public IJavaProject javaProject;
	/**
	 * key: fully-qualified name of a classifier, value: annotation models
	 */
	public Map annotationMap;
	public IProgressMonitor progressMonitor;
	public static ModelAnnotationFactory annotationHelper = new ModelAnnotationFactory();

	public JavaAnnotationSynchronizer(IJavaProject project, Map annotationMap, IProgressMonitor progressMonitor) {
		javaProject = project;
		this.annotationMap = annotationMap;
		this.progressMonitor = progressMonitor;
	}

	/**
	 * Checks whether the classifier's annotation has an attribute with the
	 * given property name.
	 */
	public boolean hasAssociation(String classifierName, String propertyName) {
		// An unknown classifier name yields false; otherwise the first attribute annotation with a
		// matching property name gives true.
		IClassifierAnnotation c = findClassifierAnnotation(classifierName);
		if (c == null) {
			return false;
		}
		Iterator it = c.getAttributeAnnotations().iterator();
		while (it.hasNext()) {
			IPropertyAnnotation pa = (IPropertyAnnotation) it.next();
			if (propertyName.equals(pa.getPropertyName())) {
				return true;
			}
		}
		return false;
	}

	public IClassifierAnnotation findClassifierAnnotation(
			String classifierQualifiedName) {
		return (IClassifierAnnotation) annotationMap.get(classifierQualifiedName);
	}

	/**
	 * The cached annotation is looked up before the type is resolved, but a new one is created and
	 * cached only after the type proves to be a source element, so binary types never enter
	 * annotationMap.
	 */
	public void updateJavaAnnotation(Classifier classifier)
			throws JavaModelException {
		String cn = EmfResources.getUMLFullQualifiedName(classifier);
		IClassifierAnnotation a = findClassifierAnnotation(cn);
		IProject iproj = javaProject.getProject();
		IType type = EmfResources.findType(iproj, cn);
		if(!JavaTypeUtil.isSourceElement(type)){
			return;
		}
		if (a == null) {
			a = ModelAnnotationFactory2.instance.getClassAnnotation(type);
			annotationMap.put(cn, a);
		}
		synchronizeClassifier(iproj, classifier, a);
	}

	/**
	 * This method needs a Java binding on the annotation, because fields and methods are looked up
	 * on its IType; without one nothing is synchronized. The property and operation passes also
	 * collect association-end annotations into endAnnos, which the association-end pass reads, so
	 * the order of the passes must be kept.
	 */
	public static void synchronizeClassifier(IProject iproj, Classifier classifier,
			IClassifierAnnotation classifierAnon) throws JavaModelException {
		IJavaBinding jb = classifierAnon.getJavaBinding();
		if(jb == null){
			return;
		}
		IType type = (IType) jb.getElement();
		Hashtable endAnnos = new Hashtable();
		List properties = EmfResources.getProperties(iproj, classifier);
		List operations = EmfResources.getOperations(iproj, classifier);
		// Existing attribute annotations are indexed by member name, so each UML property is
		// matched to an annotation with an equal name.
		Hashtable paMap = new Hashtable();
		Iterator pas = (classifierAnon.getAttributeAnnotations().iterator());
		while (pas.hasNext()) {
			PropertyAnnotation pa = (PropertyAnnotation) pas.next();
			paMap.put(pa.getMemberName(), pa);
		}
		Object obj;
		IPropertyAnnotation pa;
		String name;
		// synchronize properties
		for (Iterator itor = properties.iterator(); itor.hasNext();) {
			obj = itor.next();
			Property property = (Property) obj;
			name = property.getName();

			pa = (PropertyAnnotation) paMap.get(name);
			// A property with no annotation gets one only if a same-named field exists; the new
			// annotation is registered in paMap so the association-end pass can find it.
			if (pa == null) {
				IField field = type.getField(name);
				if (field == null || !field.exists()) {
					continue;
				}
				pa = classifierAnon
						.findAttributeAnnotation(field);
				paMap.put(name, pa);
				classifierAnon.addAttributeAnnotation(pa);
			} else {
				IAssociationEndAnnotation endAnn = pa
						.getAssociationEndAnnotation();
				if (endAnn != null) {
					endAnnos.put(pa.getPropertyName(), endAnn);
				}
			}
			synchronizeProperty(iproj, property, pa);
		}

		// synchronize operation
		Hashtable opMap = new Hashtable();
		Iterator it = classifierAnon.getMethodAnnotations().iterator();
		while (it.hasNext()) {
			IMethodAnnotation methodAnn = (IMethodAnnotation) it.next();
			if (methodAnn.getKind() == OperationKind.CONSTRUCTOR_LITERAL) {
				continue;
			}
			opMap.put(methodAnn.getMemberName(), methodAnn);
			IAssociationEndAnnotation endAnn = methodAnn
					.getAssociationEndAnnotation();
			if (endAnn != null) {
				endAnnos.put(methodAnn.getPropertyName(), endAnn);
			}
		}
	
		for (Iterator itor = operations.iterator(); itor.hasNext();) {
			obj = itor.next();
			Operation operation = (Operation) obj;
			IMethodAnnotation methodAnn = (IMethodAnnotation) opMap.get(operation.getName());
			if (methodAnn == null) {
				// An unmatched operation gets an annotation only if it resolves to an existing
				// Java method that is not a constructor.
				IMethod method = (IMethod) EmfResources.findJavaElement(iproj,operation);
				if (method == null || !method.exists() || method.isConstructor()) {
					continue;
				}
				methodAnn = classifierAnon.findMethodAnnotation(method);
				opMap.put(methodAnn.getMemberName(), methodAnn);
				classifierAnon.addMethodAnnotation(methodAnn);
			} else {
				IAssociationEndAnnotation endAnn = methodAnn.getAssociationEndAnnotation();
				if (endAnn != null) {
					endAnnos.put(methodAnn.getPropertyName(), endAnn);
				}
			}
			synchronizeOperation(iproj, operation, methodAnn);
		}

		// synchronize association ends
		Property[] properties2 = ProjectModelUtils.getAssociationEnds(iproj,classifier);
		for (int i = 0; i < properties2.length; i++) {
			Property property = properties2[i];
			name = property.getName();
			// Unnamed ends cannot be matched to a field and are skipped.
			if (name == null || name.length() == 0) {
				continue;
			}
			IField field = type.getField(name);
			if (field == null || !field.exists()) {
				// qualified ends are backed by a "<name>Map" field
				name = name + "Map";
				// For an end named orders with no field orders, the field ordersMap is tried; the
				// suffixed name is then also the key used for endAnnos and paMap below.
				field = type.getField(name);
				if (field == null || !field.exists()) {
					continue;
				}
			}

			IAssociationEndAnnotation endAnn = (AssociationEndAnnotation) endAnnos.get(name);
			pa = (PropertyAnnotation) paMap.get(name);
			// A navigable end gets an association-end annotation, which is created and attached to
			// the property annotation when none was collected; a non-navigable end has its
			// annotation detached.
			if (properties2[i].isNavigable()) {
				if (endAnn == null) {
					endAnn = ModelAnnotationFactory2.instance
							.createAssociationEndAnnotation(pa);
					pa.setAssociationEndAnnotation(endAnn);
				}
				synchronizeAssociationEnd(iproj, property, endAnn);
			} else {
				pa.setAssociationEndAnnotation(null);
			}
		}
		// The classifier's own stereotypes and tags are synchronized last, after all member
		// annotations.
		synchronizeStereotypesAndTags(classifier, classifierAnon);
	}

	/**
	 * Stereotypes and tags go first, then the read-only flag, multiplicity and ordering are copied
	 * straight from the UML property.
	 */
	public static void synchronizeProperty(IProject iproj,Property property,	IPropertyAnnotation pa) {
		synchronizeStereotypesAndTags(property, pa);
		pa.setReadOnly(property.isReadOnly());
		pa.setMultiplicity(ProjectModelUtils.getMultiplicity(iproj,property));
		pa.setOrdering(property.isOrdered());
	}

	public static void synchronizeOperation(IProject iproj,Operation operation,	IMethodAnnotation methodAnn) {
		// Constructor annotations are left untouched.
		if (methodAnn.getKind() == OperationKind.CONSTRUCTOR_LITERAL) {
			return;
		}
		synchronizeStereotypesAndTags(operation, methodAnn);
	}

	/**
	 * Type codes 1 to 5 select property, classifier, association end, association and operation;
	 * any other code does nothing. Only the classifier branch can throw JavaModelException, and
	 * there it is caught and printed.
	 */
	public static void synchronize(IProject iproj,NamedElement element, IModelAnnotation anon,IProgressMonitor monitor) throws JavaModelException {
		switch (anon.getType()) {
		case 1: { // property
			synchronizeProperty(iproj,(Property)element,(IPropertyAnnotation)anon);
			break;
		}
		case 2: { // classifier
			try {
				synchronizeClassifier(iproj,(Classifier)element,(IClassifierAnnotation)anon);
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
			break;
		}
		case 3: { // association end
			synchronizeAssociationEnd(iproj,(Property) element,(IAssociationEndAnnotation) anon);
			break;
		}
		case 4: { // association
			synchronizeAssociation(iproj,(Association) element,(IAssociationAnnotation) anon);
			break;
		}
		case 5: { // operation
			synchronizeOperation(iproj,(Operation) element,(IMethodAnnotation) anon);
			break;
		}
		}
	}

	public static void synchronizeAssociationEnd(IProject iproj,Property property, IAssociationEndAnnotation endAnn) {
		endAnn.setReadOnly(property.isReadOnly());
		endAnn.setMultiplicity(ProjectModelUtils.getMultiplicity(iproj,property));
		endAnn.setOrdering(property.isOrdered());

		// Only the first qualifier is used. Its name, its type's full name and the end type's full
		// name form the Qualifier, with the text unknown used when a type is missing. When there
		// is no qualifier, the end's qualifier is set to null.
		Qualifier qualifier = null;
		Property qualifierProperty = null;
		for (Iterator it = property.getQualifiers().iterator();it.hasNext();) {
			qualifierProperty = (Property) it.next();
			break;
		}
		if (qualifierProperty != null) {
			String qualifierName = qualifierProperty.getName();
			Type t = qualifierProperty.getType();
			String qualifierType = "unknown";
			if(t != null){
				qualifierType = EmfResources.getUMLFullQualifiedName(t);
			}
			
			String propertyType = "unknown";
			t = property.getType();
			if(t != null){
				propertyType = EmfResources.getUMLFullQualifiedName(t);
			}
			qualifier = new Qualifier(qualifierName,qualifierType,propertyType);
		}
		endAnn.setQualifier(qualifier);
		// Aggregation is coded as 1 for shared, 2 for composite and 0 for none.
		if (property.getAggregation() == AggregationKind.SHARED_LITERAL) {
			endAnn.setAggregation(1);
		} else if (property.getAggregation() == AggregationKind.COMPOSITE_LITERAL) {
			endAnn.setAggregation(2);
		} else {
			endAnn.setAggregation(0);
		}

		// Inverses are cleared and rebuilt on each call. Every other end of the association
		// becomes a Participant made from that end's name and the full name of this property's
		// type, and none are added when this property has no type.
		endAnn.removeAllInverses();
		Association assoc = property.getAssociation();
		for (Iterator it = HelperFactory.association.getConnections(assoc).iterator();it.hasNext();) {
			Property p = (Property) it.next();
			if (p == property) {
				continue;
			}
			Type t = property.getType();
			if(t == null){
				continue;
			}
			String typeName = EmfResources.getUMLFullQualifiedName(t);
			endAnn.addInverse(new Participant(typeName, p.getName()));
		}

		IAssociationAnnotation assocAnn = endAnn.getAssociation();
		// An association annotation is created only when the association has a name or an applied
		// stereotype; an unnamed association with no stereotypes leaves the end without one and
		// stops here.
		if (assocAnn == null) {
			if (assoc.getName() == null
					&& assoc.getAppliedStereotypes().isEmpty()) {
				return;
			}
			assocAnn = ModelAnnotationFactory2.instance
					.createAssociationAnnotation(endAnn);
			endAnn.setAssociation(assocAnn);
		}
		synchronizeAssociation(iproj, assoc, assocAnn);
	}

	public static boolean isSourceProperty(IPropertyAnnotation pa) {
		IJavaBinding binding = pa.getJavaBinding();
		return JavaTypeUtil.isSourceMember(binding.getElement());
	}
	
	public static void synchronizeAssociation(IProject iproj,Association assoc,
			IAssociationAnnotation assocAnn) {
		assocAnn.setName(assoc.getName());
		synchronizeStereotypesAndTags(assoc, assocAnn);
	}

	/**
	 * Reconciles the annotation in two passes, first stereotypes by qualified name and then tagged
	 * values by tag name, with the model element as the source of truth.
	 */
	public static void synchronizeStereotypesAndTags(NamedElement modelElement,IModelAnnotation pa) {
		// sync the applied stereotypes
		List annStereotypeNames = pa.getStereotypeNames();
		Iterator it2 = modelElement.getAppliedStereotypes().iterator();

		while (it2.hasNext()) {
			Stereotype st = (Stereotype) it2.next();
			String name = st.getQualifiedName();
			// A stereotype present on both sides is taken off annStereotypeNames, so after the
			// loop the list holds only names no longer applied to the element, and these are then
			// removed from the annotation. New stereotypes are added with their current values.
			if (annStereotypeNames.contains(name)) {
				annStereotypeNames.remove(name);
				continue;
			}
			pa.putStereotype(name, ModelAnnotationFactory2.instance.createStereotypeAnnotation(name,ModelRefresher.getStereotypeValues(modelElement, st)));
		}
		if (!annStereotypeNames.isEmpty()) {
			pa.removeAllStereotypes(annStereotypeNames);
		}
		// sync the tagged values
		HashMap tagAnnMap = new HashMap(ModelRefresher.getTaggedValues(modelElement).map());
		Set keys = tagAnnMap.keySet();
		Properties tvs = pa.getTaggedValues();
		Set keys2 = tvs.keySet();
		// The loop runs over a copy of the annotation's tag names, so removals made during the
		// loop do not affect the iteration.
		for (Iterator itor = new ArrayList(keys2).iterator(); itor.hasNext();) {
			String tagName = (String) itor.next();
			String oldValue = tvs.get(tagName);
			String newValue = (String) tagAnnMap.get(tagName);
			if (newValue == null) {
				pa.removeTaggedValue(tagName);
			} else if (!newValue.equals(oldValue)) {
				pa.putTaggedValue(tagName, newValue);
				tagAnnMap.remove(tagName);
			} else {
				tagAnnMap.remove(tagName);
			}
		}
		for (Iterator itor = keys.iterator(); itor.hasNext();) {
			String tagName = (String) itor.next();
			pa.putTaggedValue(tagName, (String) tagAnnMap.get(tagName));
		}
	}

}
