/*
 * Edit model for one end of a UML association, adding navigability, aggregation and a qualifier
 * key to the attribute edit model it extends. Its state is split between fields (navigable,
 * usingQualifier, qualifierProperty) and the IAssociationEndAnnotation that getAnnotation returns;
 * setAnnotation wraps other annotation types so that this cast holds. load fills the model from a
 * member annotation and the parent schema model's element. applyAssociationEnd, applyAttribute or
 * syncNavigableProperty later write the edited values back onto the UML Property. Aggregation is
 * kept in the annotation as the ints 0, 1 and 2, and a qualifier makes the end a keyed container.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.java.annotations.Qualifier;
import com.obvelin.uml.common.uml2.Multiplicity;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.common.uml2.helpers.IStereotypeHelper;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;

public class AssociationEndEditModel2 extends AttributeEditModel2 implements EndDataSource {

	/**
	 * This boolean is set programtically.
	 */
	private boolean navigable = false;

	/**
	 * Whether a qualifier is used for this association end.
	 */
	private boolean usingQualifier = false;

	/**
	 * This field is the key to converting an List to a Map.
	 */
	private Property qualifierProperty;

	/**
	 * <p/>
	 * Constructor for AssociationEndEditModel2.
	 * </p>
	 * 
	 * @param parentModel
	 */
	public AssociationEndEditModel2(ClassifierEditModel parentModel) {
		super(parentModel);
	}

	@Override
	public IModelAnnotation createAnnotation() {
		// A new end starts with an association end annotation built from two null arguments and an
		// empty list; load or setAnnotation can replace it later.
		return ModelAnnotationFactory2.instance.createAssociationEndAnnotation(null, null, Collections.EMPTY_LIST);
	}

	/**
	 * <p/>
	 * Whether this end is navigable.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	public boolean isNavigable() {
		return navigable;
	}

	/**
	 * <p/>
	 * setNavigable.
	 * </p>
	 * 
	 * @param loadCandidateMethods
	 *            a boolean.
	 */
	public void setNavigable(boolean loadCandidateMethods) {
		// Despite the parameter name, the value is just the navigability flag. load sets it from
		// the UML property, and applyAssociationEnd reads it to decide whether to write anything
		// besides navigability.
		navigable = loadCandidateMethods;
	}

	/**
	 * <p/>
	 * getAggregationKind.
	 * </p>
	 * 
	 * @return a {@link AggregationKind} object.
	 */
	public AggregationKind getAggregationKind() {
		// The annotation stores aggregation as an int: 1 maps to shared, 2 to composite, and any
		// other value, including 0, to none. setAggregationKind writes the reverse mapping.
		int aggregation = getAssociationAnnotation().getAggregation();
		if (aggregation == 1) {
			return AggregationKind.SHARED_LITERAL;
		} else if (aggregation == 2) {
			return AggregationKind.COMPOSITE_LITERAL;
		}
		// default: no aggregation.
		return AggregationKind.NONE_LITERAL;
	}

	@Override
	public Collection getTypeNameSet() {
		// When a qualifier property exists, the fully qualified name of its key type and this
		// end's type name are both added to the superclass's collection, which is then returned.
		Collection typeNameSet = super.getTypeNameSet();

		if (qualifierProperty != null) {
			typeNameSet.add(EmfResources.getUMLFullQualifiedName(qualifierProperty.getType()));
			typeNameSet.add(getTypeName());
		}
		return typeNameSet;
	}

	/**
	 * <p/>
	 * setPropertyName.
	 * </p>
	 * 
	 * @param attributeName
	 *            a {@link String} object.
	 */
	public void setPropertyName(String attributeName) {
		// The name goes to the parent member annotation first, when there is one, so that
		// annotation and this end's own annotation carry the same property name.
		IModelAnnotation annotation = getAssociationAnnotation().getParent();
		if ((annotation != null) && (annotation instanceof IMemberAnnotation)) {
			((IMemberAnnotation) annotation).setPropertyName(attributeName);
		}
		super.setPropertyName(attributeName);
	}

	/**
	 * <p/>
	 * isUsingQualifier.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	public boolean isUsingQualifier() {
		return usingQualifier;
	}

	/**
	 * <p/>
	 * isContainerAttribute.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	public boolean isContainerAttribute() {
		// True only for an n-ary multiplicity on an end that is abstract or qualified, and whose
		// container type name is not java.util.Collection itself. A null multiplicity gives false.
		if (getMultiplicity() != null && getMultiplicity().isNary()// 2 dim
				&& (isAbstract() || isUsingQualifier())
				&& !Collection.class.getName().equals(getAssociationAnnotation().getContainerTypeName())) {
			return true;
		}
		return false;
	}

	/**
	 * <p/>
	 * getQualifierProperty.
	 * </p>
	 * 
	 * @return a {@link org.eclipse.uml2.uml.Property} object.
	 */
	public Property getQualifierProperty() {
		// Built lazily. On the first call, a qualifier in the annotation yields a new Property
		// named after its key name and typed with the classifier that the project finds for its
		// key type.
		if (qualifierProperty == null) {
			Qualifier qualifier = getAssociationAnnotation().getQualifier();
			if (qualifier != null) {
				IProject project = getProject2();
				qualifierProperty = UMLFactory.eINSTANCE.createProperty();
				String qualifierName = qualifier == null ? "key" : qualifier.getKeyName();
				qualifierProperty.setName(qualifierName);
				String qualifierType = qualifier == null ? Object.class.getName() : qualifier.getKeyType();
				Classifier type = ProjectModelUtils.findClassifier(project, EmfResources.findType(project, qualifierType));
				qualifierProperty.setType(type);
			}
		}
		// With no qualifier in the annotation, the fallback key property, named "key" and of type
		// Object, is cached in the field just like a qualifier-derived one.
		if (qualifierProperty == null) {
			qualifierProperty = createKeyProperty();
		}
		return qualifierProperty;
	}

	/**
	 * Creates a new Property on every call, named "key" and typed with the project's classifier
	 * for java.lang.Object.
	 */
	private Property createKeyProperty() {
		IProject project = getProject2();
		Property keyProperty = UMLFactory.eINSTANCE.createProperty();
		keyProperty.setName("key");
		keyProperty.setType(ProjectModelUtils.findClassifier(project, EmfResources.findType(project, Object.class.getName())));
		return keyProperty;
	}

	/**
	 * <p/>
	 * setQualifierProperty.
	 * </p>
	 * 
	 * @param qualifierProperty
	 *            a {@link org.eclipse.uml2.uml.Property} object.
	 */
	public void setQualifierProperty(Property qualifierProperty) {
		// Replaces the cached key property, so getQualifierProperty returns it without reading the
		// annotation.
		this.qualifierProperty = qualifierProperty;
	}

	/**
	 * <p/>
	 * setAggregationKind.
	 * </p>
	 * 
	 * @param associationKind
	 *            a {@link org.eclipse.uml2.uml.AggregationKind} object.
	 */
	public void setAggregationKind(AggregationKind associationKind) {
		// Shared is stored as 1, composite as 2, and every other kind as 0.
		switch (associationKind.getValue()) {
		case AggregationKind.SHARED:
			getAssociationAnnotation().setAggregation(1);
			break;
		case AggregationKind.COMPOSITE:
			getAssociationAnnotation().setAggregation(2);
			break;
		default:
			getAssociationAnnotation().setAggregation(0);
			break;
		}
	}

	/**
	 * Despite its name, this pushes the edited values onto the backing Property, as an association
	 * end or as a plain attribute depending on the helper's test, and then returns true in every
	 * case.
	 */
	public boolean isStateEnabled() {
		NamedElement element = getElement2();
		if (element != null && element instanceof Property) {// attribute or
			// associationEnd
			Property property = (Property) element;
			if (HelperFactory.property.isAssociationEnd(property)) {
				applyAssociationEnd(property);
			} else {
				applyAttribute((Property) element);
			}
		}
		return true;
	}

	public void applyAssociationEnd(Property property) {
		// For a non-navigable end only navigability is cleared; name, aggregation, multiplicity
		// and the other settings on the property stay as they are.
		if (!isNavigable()) {
			HelperFactory.association.setNavigable(property, false);
			return;
		}
		IProject project = getProject2();
		// name
		property.setName(getPropertyName());

		// aggregation
		property.setAggregation(getAggregationKind());

		// navigability
		HelperFactory.association.setNavigable(property, isNavigable());

		// leaf
		property.setIsLeaf(isFinal());

		// ordering
		property.setIsOrdered(isOrdering());

		// static
		property.setIsStatic(isStatic());

		// sync multiplicity
		Multiplicity multiplicity = getMultiplicity();
		// Multiplicity is written before the Java type check below, which reads it, so
		// getMultiplicity must not return null here.
		ProjectModelUtils.setMultiplicity(project, property, multiplicity);

		// javatype
		IStereotypeHelper helper = ProjectModelUtils.getStereotypeHelper(project);
		// Collection-like ends keep an explicit Java type. An upper bound above 1, an unbounded
		// upper bound of -1, or a qualifier stores the type name; for example, an upper bound of 1
		// without a qualifier clears it with null.
		if (multiplicity.getUpper() > 1 || multiplicity.getUpper() == -1 || isUsingQualifier()) {
			helper.setJavaType(property, getTypeName());
		} else {
			helper.setJavaType(property, null);
		}
		// readonly
		property.setIsReadOnly(isReadOnly());

		// visibility
		EmfResources.setVisibilityKind(property, getVisibility());

		// transient
		ProjectModelUtils.setTransient(project, property, isTransient());

		// volatile
		ProjectModelUtils.setVolatile(project, property, isVolatile());

		// stereotype
		ModelRefresher.applyStereotypes(project, property, getStereotypes());

		// qualifier
		if (isUsingQualifier()) {
			// The property's live qualifiers list is edited in place. If it already holds the key
			// property it is left untouched; otherwise it is reduced to exactly that key.
			List qualifiers = property.getQualifiers();
			Property keyProperty = getQualifierProperty();
			if (!qualifiers.contains(keyProperty)) {
				qualifiers.clear();
				qualifiers.add(keyProperty);
			}
		} else {
			// Without a qualifier, every existing qualifier is removed from the property.
			property.getQualifiers().clear();
		}
	}

	/**
	 * For a plain attribute, only name, read-only and ordering are written.
	 */
	public void applyAttribute(Property property) {
		property.setName(getPropertyName());
		// when final property is true, readonly is true
		property.setIsReadOnly(isFinal() || isReadOnly());
		property.setIsOrdered(isOrdering());
	}

	/**
	 * <p/>
	 * isPropertyBacked.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	public boolean isPropertyBacked() {
		// True only when the element is a UML Property; instanceof alone would already rule out
		// null.
		if (getElement2() != null && getElement2() instanceof Property) {
			return true;
		}
		return false;
	}

	/**
	 * <p/>
	 * getTypeFullName.
	 * </p>
	 * 
	 * @return a {@link String} object.
	 */
	public String getTypeFullName() {
		// Syncing first writes name, navigability, ordering and aggregation to the backing
		// property. That property's type, when present, supplies the qualified name; otherwise the
		// annotation's type name is returned.
		Property property = syncNavigableProperty();
		if (property != null) {
			Type type = property.getType();
			if (type != null) {
				return EmfResources.getUMLFullQualifiedName(type);
			}
		}
		return getTypeName();
	}

	/**
	 * <p/>
	 * load.
	 * </p>
	 * 
	 * @param assocTab
	 *            a {@link IMemberAnnotation} object.
	 */
	@Override
	public void load(IMemberAnnotation assocTab, SchemaEditModel parentModel, boolean asNavigable) {
		// global opposite description
		String propertyName = parentModel.getEndName();
		// With no annotation passed in, the member named after the parent's end name is looked up
		// in the classifier annotation of this end's type.
		IMemberAnnotation typePmda = assocTab;
		if (assocTab == null) {
			typePmda = ProjectModelUtils.getClassifierAnnotation(parentModel.getOwnerProject(), getType())
					.findAssociationMember(propertyName);
		}

		// No member annotation was found, so the end is one-directional: only the name, element
		// and navigability are set, and the rest of the load is skipped. Navigability needs both
		// asNavigable and an unlocked model, and the result is also set on the opposite Property.
		if (typePmda == null) {// non-bidirection
			IAssociationEndAnnotation datum = (IAssociationEndAnnotation) getAnnotation();

			datum.setPropertyName(propertyName);
			NamedElement opposite = (NamedElement) parentModel.getModelElement();
			setElement(opposite);
			boolean nev = asNavigable && !isLocked();
			setNavigable(nev);
			if (opposite instanceof Property) {
				Property property = (Property) opposite;
				// make opposite is navigable.
				HelperFactory.association.setNavigable(property, nev);
			}
			return;
		}

		// The attribute load runs before the association-specific settings that follow.
		super.load(typePmda, parentModel, asNavigable);

		setProject(parentModel.getOwnerProject());

		NamedElement element = (NamedElement) parentModel.getModelElement();
		setElement(element);
		if (element instanceof Property) {
			Property property = (Property) element;
			// A non-navigable property also clears the bound flag.
			if (!property.isNavigable()) {
				setBound(false);
			}
			setNavigable(property.isNavigable());
			setProperty(property);
		}
		// usingQualifier changes only when the property annotation carries an association end
		// annotation; otherwise it keeps its previous value.
		if (typePmda instanceof IPropertyAnnotation) {
			IPropertyAnnotation annotation = (IPropertyAnnotation) typePmda;
			if (annotation.getAssociationEndAnnotation() != null) {
				usingQualifier = annotation.getAssociationEndAnnotation().isUsingQualifier();
			}
		}
	}

	/**
	 * <p/>
	 * printAttribute.
	 * </p>
	 */
	@Override
	public void printAttribute() {
		// Builds a multi-line summary of the end and sends it to the debug log. getMultiplicity
		// must be non-null here.
		StringBuffer buffer = new StringBuffer("Association End:\n");
		buffer.append("Name : ").append(getPropertyName()).append("\n");
		buffer.append("Type : ").append(getTypeName()).append("\n");
		buffer.append("Dimension: ").append(getDimension()).append("\n");
		buffer.append("Cardinality: ").append(getMultiplicity().getCardinality()).append("\n");
		buffer.append("DefaultValue : ").append(getDefaultValue()).append("\n");
		buffer.append("Visibility : ").append(getVisibility()).append("\n");
		buffer.append("Static : ").append(isStatic()).append("\n");
		buffer.append("Final : ").append(isFinal()).append("\n");
		buffer.append("Transient : ").append(isTransient()).append("\n");
		buffer.append("Volatile : ").append(isVolatile()).append("\n");
		buffer.append("Ordered : ").append(isOrdering()).append("\n");
		buffer.append("Navigable : ").append(navigable).append("\n");
		buffer.append("Association type : ").append(getAggregationKind().getName()).append("\n");
		buffer.append("Stereotype : ").append(getStereotypes()).append("\n");
		ErrorLogger.debug(buffer.toString());
	}

	/**
	 * <p/>
	 * syncNavigableProperty.
	 * </p>
	 * 
	 * @return a {@link org.eclipse.uml2.uml.Property} object.
	 */
	public Property syncNavigableProperty() {
		// Returns null when no Property backs this end. Otherwise it writes name, navigability,
		// ordering and aggregation onto that property before returning it.
		if (!isPropertyBacked()) {
			return null;
		}
		Property property = (Property) getElement2();

		property.setName(getPropertyName());

		HelperFactory.association.setNavigable(property, isNavigable());

		property.setIsOrdered(isOrdering());

		property.setAggregation(getAggregationKind());

		return property;
	}

	@Override
	public void setCollectionUpperBound() {
		// Resolves the type name as a Java type in the project. A Map subtype turns the qualifier
		// on, any other Collection subtype sets the upper bound to unbounded (-1), and a type that
		// is missing or does not exist changes nothing.
		String tn = getTypeName();
		IType type = EmfResources.findType(getProject2(), tn);
		if (type != null && type.exists()) {
			if (JavaTypeUtil.isSubtypeOf(type, Map.class)) {
				setUsingQualifier(true);
			} else if (JavaTypeUtil.isSubtypeOf(type, Collection.class)) {
				getMultiplicity().setUpper(-1);
			}
		}
	}

	/**
	 * <p/>
	 * getAssociation.
	 * </p>
	 * 
	 * @return a {@link org.eclipse.uml2.uml.Association} object.
	 */
	public Association getAssociation() {
		// Null unless the element is a Property; in that case the property's association is
		// returned.
		NamedElement element = getElement2();
		if (element != null && element instanceof Property) {
			return ((Property) element).getAssociation();
		}
		return null;
	}

	/**
	 * getAssociationEndAnnotation.
	 * 
	 * @return
	 */
	public IAssociationEndAnnotation getAssociationAnnotation() {
		// The cast holds because setAnnotation stores an association end annotation for every
		// input whose type is not 3.
		return (IAssociationEndAnnotation) getAnnotation();
	}

	public void setUsingQualifier(boolean usingQualifier) {
		// Turning the qualifier on stores a Qualifier built from three parts: the key property's
		// name, the qualified name of its type, and this end's type name. Turning it off clears
		// the annotation's qualifier. The field is updated only after the annotation.
		IAssociationEndAnnotation aea = getAssociationAnnotation();
		if (usingQualifier) {
			Property keyProperty = getQualifierProperty();
			String keyType = EmfResources.getUMLFullQualifiedName(keyProperty.getType());
			aea.setQualifier(new Qualifier(keyProperty.getName(), keyType, getTypeName()));
		} else {
			aea.setQualifier(null);
		}
		this.usingQualifier = usingQualifier;
	}

	/**
	 * setAnnotation.
	 */
	public void setAnnotation(IModelAnnotation annotation) {
		// association end
		if (annotation.getType() != 3) {
			// Annotations of any type other than 3 go through createWorkingCopy. The result is
			// wrapped in a new association end annotation, which is linked back to it and stored
			// in place of the caller's annotation.
			IMemberAnnotation propertyAnnotation = (IMemberAnnotation) annotation.createWorkingCopy();
			IAssociationEndAnnotation aea = ModelAnnotationFactory2.instance
					.createAssociationEndAnnotation(propertyAnnotation);
			propertyAnnotation.setAssociationEndAnnotation(aea);
			super.setAnnotation(aea);
		} else {

			// Annotations of type 3 are stored as given.
			super.setAnnotation(annotation);
		}
	}

}
