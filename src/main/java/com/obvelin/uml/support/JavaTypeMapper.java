/*
 * Brings a UML classifier into line with the annotations read from its Java type. run() fetches
 * the class annotation and matches owned attributes by name and operations by name plus signature
 * key. It then reconciles association ends: matched ends are updated, unmatched ends are deleted
 * or made non-navigable, and annotations that are still left over get a new or reused end. Finally
 * the class-level annotation is applied. To resolve an end's target type, the code tries the first
 * inverse participant, the element type, the qualifier value type, a same-named owned attribute
 * and finally the Java binding's declaring type; findClassifier also consults the refactoring old
 * and new ID maps. findMemberAnnotation uses the classAnnotation field that run() stores, so run()
 * must set that field before the method is used for a self-association.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IAssociationAnnotation;
import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.java.annotations.OperationKind;
import com.obvelin.uml.common.java.annotations.Participant;
import com.obvelin.uml.common.java.annotations.Qualifier;
import com.obvelin.uml.common.uml2.Multiplicity;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.common.uml2.helpers.IStereotypeHelper;
import com.obvelin.uml.common.uml2.model.IJavaTypeAnnotation2UML;
import com.obvelin.uml.common.uml2.model.IUMLModelMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

public class JavaTypeMapper extends BaseJavaMapper implements IJavaTypeAnnotation2UML{
	
	public static ModelAnnotationFactory converter = new ModelAnnotationFactory();
	
	public IProject project;
	public IType type;
	public Classifier classifier;
	public String qualifiedName;
	public IClassifierAnnotation classAnnotation;
	
	public JavaTypeMapper(IUMLModelMapper mapper, IType type, Classifier classifier) {
		super(mapper);
		this.project = mapper.getProject();
		this.type = type;
		this.classifier = classifier;
		// findClassifier compares type names against this key so that a reference to the class
		// itself returns the classifier directly, without a project lookup.
		qualifiedName = EmfResources.javaElementKey((IJavaElement) type);
	}
	
	@Override
	public void run(){
		// Kept in a field rather than a local because findMemberAnnotation reuses it when an
		// association points back to this same classifier.
		classAnnotation = mapper.directGetJavaAnnotation(type);
		HashMap attributeMap = new HashMap();
		HashMap operationMap = new HashMap();
		HashMap associationEndMap = new HashMap();
		// Copies the owned members into new lists, so the snapshot stays fixed while later
		// association handling deletes or creates elements on the classifier.
		List ownedAttributes = new ArrayList(HelperFactory.type.getOwnedAttributes(classifier));
		List ownedOperations = new ArrayList(HelperFactory.type.getOwnedOperations(classifier));
		// If two annotations share a property name, the later one replaces the earlier in the map.
		// An attribute's association end is indexed under the end's own property name so that it
		// can match UML association ends below.
		for (Iterator iter = classAnnotation.getAttributeAnnotations().iterator(); iter.hasNext();) {
			PropertyAnnotation element = (PropertyAnnotation) iter.next();
			attributeMap.put(element.getPropertyName(), element);
			IAssociationEndAnnotation tmp = element.getAssociationEndAnnotation();
			if (tmp != null) {
				associationEndMap.put(tmp.getPropertyName(), tmp);
			}
		}
		// Properties that have no matching annotation are left unchanged.
		for (Iterator it = ownedAttributes.iterator(); it.hasNext();) {
			Property s = (Property) it.next();
			PropertyAnnotation a = (PropertyAnnotation) attributeMap.get(s.getName());
			if (a != null) {
				java2UMLAttribute(a, s);
			}
		}
		for (Iterator iter = classAnnotation.getMethodAnnotations().iterator(); iter.hasNext();) {
			IMethodAnnotation element = (IMethodAnnotation) iter.next();
			// Constructors are skipped, so they never get an operation key and never match a UML
			// operation.
			if (element.getKind() == OperationKind.CONSTRUCTOR_LITERAL) {
				continue;
			}
			IMethod jm = (IMethod) element.getJavaBinding().getElement();
			// The key joins the method name with the element key, so that overloads stay distinct.
			// It must build the same string as the operationKey call on the UML side, or no
			// operation will match.
			operationMap.put(jm.getElementName() + EmfResources.elementKey(project, jm, false), element);
			IAssociationEndAnnotation tmp = element.getAssociationEndAnnotation();
			if (tmp != null) {
				associationEndMap.put(tmp.getPropertyName(), tmp);
			}
		}
		for (Iterator it = ownedOperations.iterator(); it.hasNext();) {
			Operation o = (Operation) it.next();
			JavaMethodAnnotation m = (JavaMethodAnnotation) operationMap.get(o.getName() + EmfResources.operationKey(o, mapper.getStereotypeHelper(), false));
			if (m != null) {
				java2UMLMethod(m, o);
			}
		}
		// Ends are matched by name; a null or empty name never matches, so such an end takes the
		// unmatched branch.
		Property[] ownedAssociationEnds = mapper.getRepository().findOwnedAssociationEnds(classifier);
		for (int i = 0; i < ownedAssociationEnds.length; i++) {
			String propertyName = ownedAssociationEnds[i].getName();
			AssociationEndAnnotation associationEnd = null;
			if (propertyName != null && propertyName.length() > 0) {
				associationEnd = (AssociationEndAnnotation) associationEndMap.get(propertyName);
			}
			if (associationEnd == null) {
				// With no annotation, the whole association is deleted when its opposite end is
				// missing or not navigable. Otherwise only this end is made non-navigable, keeping
				// the association because the other side still points here.
				Property tmp = HelperFactory.property.getOpposite(ownedAssociationEnds[i]);
				if (tmp == null || !tmp.isNavigable()) {
		    		mapper.getRepository().deleteObject(ownedAssociationEnds[i].getAssociation());
		    		continue;
				}
				if (ownedAssociationEnds[i].isNavigable()) {
					HelperFactory.association.setNavigable(ownedAssociationEnds[i], false);
				}
			}
			else {
				java2UMLAssociationEnd(associationEnd, ownedAttributes, ownedAssociationEnds[i]);
				// Removing matched entries leaves only the annotations that have no existing UML
				// end, which the next loop handles.
				associationEndMap.remove(propertyName);
			}
		}
		for (Iterator iter = associationEndMap.values().iterator(); iter.hasNext();) {
			AssociationEndAnnotation associationEnd = (AssociationEndAnnotation) iter.next();
			java2UMLNewAssociationEnd(associationEnd, ownedAttributes);
		}
		// The class annotation is applied last, after every member has been synchronised.
		java2UMLModel(classAnnotation, classifier);
	}

	/**
	 * Copies read-only, default value, multiplicity, ordering and Java container type from a
	 * property annotation onto a UML attribute.
	 */
	public void java2UMLAttribute(IPropertyAnnotation c, Property m) {
		java2UMLModel(c, m);
		m.setIsReadOnly(c.isReadOnly());
		String defaultValue = c.getDefaultValue();
		// A default value that is blank after trimming is ignored. A non-blank one becomes a
		// LiteralString and sets the lower bound to 1, before the annotation's multiplicity is
		// applied below.
		if (defaultValue != null) {
			defaultValue = defaultValue.trim();
			if (defaultValue.length() > 0) {
				LiteralString literalString = (LiteralString) m.createDefaultValue(null, null, UMLPackage.eINSTANCE.getLiteralString());
				literalString.setValue(defaultValue);
				m.setLower(1);
				m.setDefaultValue(literalString);
			}
		}
		Multiplicity multiplicity = c.getMultiplicity();
		ProjectModelUtils.applyMultiplicity(this.mapper.getProject(), m, multiplicity);
		m.setIsOrdered(c.isOrdering());
		String fInterfaceType = null;
		IStereotypeHelper stereotypeHelper = ProjectModelUtils.getStereotypeHelper(this.mapper.getProject());
		// Only an n-ary multiplicity with dimension 0 records the container type name; every other
		// case passes null to setJavaType.
		if (multiplicity != null && multiplicity.isNary()) {
			if (multiplicity.getDimension() == 0) {
				fInterfaceType = c.getContainerTypeName();
			}
		}
		stereotypeHelper.setJavaType(m, fInterfaceType);
	}

	public void java2UMLMethod(IMethodAnnotation c, Operation o) {
		java2UMLModel(c, o);
	}
	
	/**
	 * Finds or creates a UML association end for an annotation that had no matching end, then
	 * applies the annotation to it. The method returns without changes when no target type can be
	 * resolved.
	 */
	public void java2UMLNewAssociationEnd(IAssociationEndAnnotation c, List ownedAttributes) {
		Type type = null;
		Collection inverses = c.getInverses();
		String className = null;
		String propertyName = null;
		// With an inverse, its class and property name are used. Without one, the element type is
		// used and the opposite name is empty, which later makes the opposite end non-navigable.
		if (!inverses.isEmpty()) {
			// Select first inverse
			Participant inverse = (Participant) inverses.iterator().next();
			className = inverse.getClassName();
			propertyName = inverse.getPropertyName();
		}
		else {
			className = c.getElementType();
			propertyName = "";
		}
		if (className == null) {
			Qualifier qualifier = c.getQualifier();
			if (qualifier != null) {
				className = qualifier.getValueType();
			}
		}
		
		// This is the last fallback: it takes the type of the owned attribute whose name equals
		// the annotated property name.
		if (className == null) {
			String propName = c.getPropertyName();
			if (propName != null) {
				for (Iterator iter = ownedAttributes.iterator(); iter.hasNext();) {
					Property p = (Property) iter.next();
					if (p.getName().equals(propName)) {
						type = p.getType();
						break;
					}
				}
			}
		}
		if (type == null && className == null) {
			// no type find
			return;
		}
		if (type == null && className != null) {
			type = findClassifier(className);
		}
		if (type == null) {
			// type not found.
			return;
		}
		String propName = c.getPropertyName();
		// Looks for an existing end from this classifier to the target type that has both names.
		Property association = mapper.findAssociationEnd(classifier, type, propName, propertyName);
		if (association == null) {
			boolean navigable = false;
			Property opposite;
			// There is no association end matched. Try to search inverse end.
			IMemberAnnotation member = findMemberAnnotation(type, propertyName);
			// The opposite end counts as navigable when the target type declares a member under
			// the inverse name.
			if (navigable = (member != null)) {
				// Try to find opposite
				if (null == (opposite = mapper.findAssociationEnd(type, classifier, propertyName, propName))) {
					Property p = HelperFactory.type.getOwnedAttribute(type, propertyName);
					if (p != null && HelperFactory.property.isAssociationEnd(p)) {
						o: {
							Property tmp = HelperFactory.property.getOpposite(p);
							if (tmp.getType() == classifier) {
								opposite = tmp;
								break o;
							}
						}
					}
					navigable = propName.equals(member.getPropertyName());
				}
				else opposite = HelperFactory.property.getOpposite(opposite);
				association = opposite;
			}
			// A new association is created when nothing could be reused. Both ends start at 0..1
			// with no aggregation, and only this end is always navigable; java2UMLAssociationEnd
			// then sets the real multiplicity.
			if (association == null) {
				// Create new association end
				association = mapper.getRepository().createAssociationWithEnds(classifier, true, AggregationKind.NONE_LITERAL, c.getPropertyName(), 0, 1,
					c.getName(), type, navigable, AggregationKind.NONE_LITERAL, propertyName, 0, 1);
			}
		}
		java2UMLAssociationEnd(c, ownedAttributes, association);
	}

	/**
	 * Returns null for a null or empty name, or when the UML type has no Java type in the project.
	 */
	public IMemberAnnotation findMemberAnnotation(Type type, String propertyName) {
		if (propertyName == null || propertyName.length() == 0) return null;
		IClassifierAnnotation classAnnotation = null;
		if (type == classifier) {
			// The same class
			classAnnotation = this.classAnnotation;
		}
		else {
			// In other class
			IType jfObject = EmfResources.findJavaType(mapper.getProject(), type);
			if (jfObject == null) {
				return null;
			}
			classAnnotation = mapper.getJavaAnnotation(jfObject);
		}
		return classAnnotation.findAssociationMember(propertyName);
	}

	/**
	 * Resolves a type name to a classifier. Only a Java type that exists is converted; every other
	 * case returns null.
	 */
	public Classifier findClassifier(String type) {
		if (qualifiedName.equals(type)) {
			return classifier;
		}
		IType object = EmfResources.findType(mapper.getProject(), type);
		// During a refactoring, a name that is not found is converted to an internal key and tried
		// through the old-to-new map and then the new-to-old map. Each mapped ID is resolved again
		// by DependencyLabelService, so when both maps give a type, the new-to-old result wins.
		if (object == null && mapper.isInRefactoring()) {
			// maybe undo refactoring
			// transfer old to new.
			String key = ElementKeyCodec.toInternalName(type);
			String newKey = (String) mapper.getOldToNewIDMap().get(key);
			if (newKey != null) {
				newKey = DependencyLabelService.getInstance().resolveId(newKey);
				if (newKey != null) {
					object = EmfResources.findType(mapper.getProject(), newKey);
				}
			}
			String oldKey = (String) mapper.getNewToOldIDMap().get(key);
			if (oldKey != null) {
				oldKey = DependencyLabelService.getInstance().resolveId(oldKey);
				if (oldKey != null) {
					object = EmfResources.findType(mapper.getProject(), oldKey);
				}
			}
		}
		
		Classifier result = null;
		if (object != null && object.exists()) {
			result = ProjectModelUtils.toClassifier(project, object, false);
		}
		return result;
	}

	/**
	 * Applies an association end annotation to an existing UML end. If no target type can be
	 * resolved, the end and its association are deleted and the method returns, so callers must
	 * not rely on the end afterwards.
	 */
	public void java2UMLAssociationEnd(IAssociationEndAnnotation c, List ownedAttributes, Property m) {
		java2UMLModel(c, m);
		Type type = null;
		Collection inverses = c.getInverses();
		String className = null;
		String propertyName = null;
		if (!inverses.isEmpty()) {
			// Select first inverse
			Participant inverse = (Participant) inverses.iterator().next();
			className = inverse.getClassName();
			propertyName = inverse.getPropertyName();
		}
		else {
			className = c.getElementType();
			propertyName = "";
		}
		if (className == null) {
			Qualifier qualifier = c.getQualifier();
			if (qualifier != null) {
				className = qualifier.getValueType();
			}
		}
		if (className == null) {
			String propName = c.getPropertyName();
			if (propName != null) {
				for (Iterator iter = ownedAttributes.iterator(); iter.hasNext();) {
					Property p = (Property) iter.next();
					if (p.getName().equals(propName)) {
						type = p.getType();
						break;
					}
				}
			}
		}
		if (type == null && className != null) {
			type = findClassifier(className);
		}
		IJavaBinding binding = c.getJavaBinding();
		// Resolves the class name in the context of the type that declares the bound member, which
		// is the parent of the binding element. A name that could not be found as written can
		// resolve here.
		if (type == null && binding != null) {
			IJavaElement jfObject = binding.getElement();
			if (jfObject != null) {
				IType jfType = (IType) jfObject.getParent();
				String resolveType = ProjectModelUtils.resolveTypeName(project, jfType, className);
				if (resolveType != null) {
					type = findClassifier(resolveType);
				}
			}
		}
		if (type == null) {
			// type not found
			if (m.getAssociation() != null) {
				mapper.getRepository().deleteObject(m.getAssociation());
			}
			mapper.getRepository().deleteObject(m);
			return;
		}
		
		m.setType(type);
		m.setIsReadOnly(c.isReadOnly());
		Multiplicity multiplicity = c.getMultiplicity();
		ProjectModelUtils.applyMultiplicity(this.mapper.getProject(), m, multiplicity);
		// Ordering is written only for an n-ary multiplicity; for a single-valued end the previous
		// ordering flag stays.
		if (multiplicity != null && multiplicity.isNary()) {
			m.setIsOrdered(c.isOrdering());
		}
		String fInterfaceType = null;
		IStereotypeHelper stereotypeHelper = ProjectModelUtils.getStereotypeHelper(this.mapper.getProject());
		if (multiplicity != null && multiplicity.isNary()) {
			if (multiplicity.getDimension() == 0) {
				// For a qualified n-ary end, the member type name is recorded; for one without a
				// qualifier, the container type name is recorded.
				if (c.getQualifier() != null) {
					fInterfaceType = c.getMemberTypeName();
				}
				else {
					fInterfaceType = c.getContainerTypeName();
				}
			}
		}
		stereotypeHelper.setJavaType(m, fInterfaceType);
		Qualifier qualifier = c.getQualifier();
		Collection qualifiedAttributes = m.getQualifiers();
		// At most one qualifier is kept: the first existing qualifier property is reused, or a new
		// one is created, and the list is cleared and refilled with that single property. If the
		// annotation has no qualifier, the list is emptied.
		if (qualifier == null) {
			if (!qualifiedAttributes.isEmpty())
			{
				qualifiedAttributes.clear();
			}
		}
		else {
			Property qualifierObj = null;
			if (qualifiedAttributes.size() > 0) {
				qualifierObj = (Property) qualifiedAttributes.iterator().next();
			}
			else {
				qualifierObj = UMLFactory.eINSTANCE.createProperty();
			}
			qualifierObj.setName(qualifier.getKeyName());
			qualifierObj.setType(findClassifier(qualifier.getKeyType()));
			qualifiedAttributes.clear();
			qualifiedAttributes.add(qualifierObj);
		}
		// 1: shared aggregation, 2: composition
		switch (c.getAggregation()) {
		case 1:
			m.setAggregation(AggregationKind.SHARED_LITERAL);
			break;

		case 2:
			m.setAggregation(AggregationKind.COMPOSITE_LITERAL);
			break;

		default:
			m.setAggregation(null);
			break;
		}
		HelperFactory.association.setNavigable(m, true);
		
		java2UMLAssociation(c.getAssociation(), m.getAssociation());
		Property opposite = HelperFactory.property.getOpposite(m);
		// If no inverse property name is given, the opposite end is made non-navigable.
		if (propertyName == null || propertyName.length() == 0) {
			if (opposite.isNavigable()) {
				HelperFactory.association.setNavigable(opposite, false);
			}
		}
		else {
			// The inverse name differs from the opposite's current name. If the target already
			// owns an association end of that name whose opposite has the target's type and this
			// annotation's property name, that duplicate association is deleted. If the target
			// owns no such association end, the opposite is made non-navigable. In either case the
			// opposite is renamed and the target type's structure is resynced; otherwise nothing
			// changes.
			if (!opposite.getName().equals(propertyName)) {
				boolean remove = false;
				Property p = HelperFactory.type.getOwnedAttribute(type, propertyName);
				if (p != null && HelperFactory.property.isAssociationEnd(p)) {
					Property tmp = HelperFactory.property.getOpposite(p);
					if (tmp.getType() == type && tmp.getName().equals(c.getPropertyName())) {
						mapper.getRepository().deleteObject(p.getAssociation());
						remove = true;
					}
				}
				else {
					HelperFactory.association.setNavigable(opposite, false);
					remove = true;
				}
				if (remove) {
					opposite.setName(propertyName);
					// resync elements
					IType jtype = EmfResources.findJavaType(mapper.getProject(), type);
					try {
						mapper.resyncStructure((Classifier) type, jtype, true);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// A null default value clears any existing one. A CoreException from either the default
		// value or the resync is printed, and processing goes on.
		String defaultValue = c.getDefaultValue();
		if (defaultValue != null) {
			try {
				DefaultValueUtil.applyDefaultValue(m, defaultValue);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		else {
			m.setDefaultValue(null);
		}
	}

	/**
	 * The association name comes from the annotation, or is cleared when there is none;
	 * java2UMLModel is called even when the annotation is null.
	 */
	public void java2UMLAssociation(IAssociationAnnotation c, Association ass) {
		if (c != null) {
			ass.setName(c.getName());
		}
		else {
			ass.setName(null);
		}
		java2UMLModel(c, ass);
	}

	@Override
	public NamedElement getUMLElement() {
		if (classifier != null) {
			return classifier;
		}
		return ProjectModelUtils.findNamedElement(project, type);
	}

}
