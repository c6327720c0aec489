/*
 * Models one end of a UML association, read from Javadoc tags and written back as an
 * "@uml.associationEnd" tag. applyTags sends "uml.association" and "uml.associationStereotype"
 * tags to one nested AssociationStereotypeAnnotation and hands every other tag to processTag;
 * readTag pulls aggregation, qualifier, inverse, name, element type and container type out of a
 * tag. appendAttributes writes the same attributes back in a form readTag can split again. The
 * setters mark the annotation dirty only on a real change, and isDirty also reports changes in the
 * nested association. updateTypeFromSignature derives the container, element and qualifier types
 * from a JDT type signature.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.common.java.annotations.IAssociationAnnotation;
import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.Participant;
import com.obvelin.uml.common.java.annotations.Qualifier;
import com.obvelin.uml.common.jdt.JavadocHelper;
import com.obvelin.uml.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.Signature;

public class AssociationEndAnnotation extends PropertyAnnotation implements IAssociationEndAnnotation {

	/**
	 * 0 means no aggregation, 1 shared and 2 composite; appendAttributes writes 1 as "shared", 2
	 * as "composite" and nothing for 0.
	 */
	private int aggregation = 0;

	// Holds the inverse participants.
	private ArrayList inverses;

	// Holds value of name.
	private String name;

	// Holds value of qualifier.
	private Qualifier qualifier;

	// Holds value of instance of Association Stereotype
	private IAssociationAnnotation association;

	/**
	 * Reuses the parent's Java binding and applies no tags, so every attribute keeps its default.
	 */
	public AssociationEndAnnotation(IMemberAnnotation parent) {
		super(parent, parent.getJavaBinding());
	}

	public AssociationEndAnnotation(IMemberAnnotation parent, IJavaBinding javaBinding, List tags) {
		super(parent, javaBinding);
		applyTags(tags);
	}

	@Override
	public void copyTo(AnnotationNode clone) {
		// The list is cloned so the copy can add or remove inverses without changing this end,
		// though the Participant objects are shared by both.
		super.copyTo(clone);
		((AssociationEndAnnotation) clone).inverses = inverses == null ? null
				: (ArrayList) inverses.clone();
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public void applyTags(List tags) {
		// Association tags are gathered first so that all of them are applied together to one
		// nested annotation.
		int size = tags.size();
		List associationStereotypes = new ArrayList();
		for (int i = 0; i < size; i++) {
			JavadocHelper.Tag tag = (JavadocHelper.Tag) tags.get(i);
			String tagName = tag.getName();
			if (tagName.equals("uml.association") //$NON-NLS-1$
					|| tagName.equals("uml.associationStereotype")) { //$NON-NLS-1$
				associationStereotypes.add(tag);
			} else {
				processTag(tag);
			}
		}
		// With no association tags, any association set earlier stays in place rather than being
		// cleared.
		if (associationStereotypes.isEmpty()) {
			return;
		}
		// Replaces any association this end already had.
		AssociationStereotypeAnnotation associationAnnotation = new AssociationStereotypeAnnotation(this,
				getJavaBinding());
		associationAnnotation.applyTags(associationStereotypes);
		this.association = associationAnnotation;
	}

	@Override
	public void readTag(JavadocHelper.Tag tag) {
		super.readTag(tag);
		// first of all
		readMultiplicityTag(tag);
		readChangeabilityTag(tag);

		List values = new ArrayList();
		// An absent or unknown value leaves the current aggregation as it was; "aggregate" is read
		// as a synonym for "shared".
		String aggr = tag.getAttributeValue("aggregation"); //$NON-NLS-1$
		if ("shared".equals(aggr) || "aggregate".equals(aggr)) { //$NON-NLS-1$ //$NON-NLS-2$
			aggregation = 1;
		} else if ("composite".equals(aggr)) { //$NON-NLS-1$
			aggregation = 2;
		}

		// The qualifier is taken only when the value splits into exactly two parts, e.g. "a b"
		// gives Qualifier("a", "b"), while "a b c" is ignored and the old qualifier is kept.
		aggr = tag.getAttributeValue("qualifier"); //$NON-NLS-1$
		if (aggr != null) {
			splitValues(aggr, values);
			if (values.size() == 2) {
				qualifier = new Qualifier((String) values.get(0), (String) values.get(1));
			}
		}
		aggr = tag.getAttributeValue("inverse"); //$NON-NLS-1$
		// The list is reused, so it must be emptied before the inverse parts are added.
		values.clear();
		if (aggr != null) {
			// Each part becomes one Participant; unlike addInverse, duplicates are not checked,
			// and inverses from earlier tags are kept.
			splitValues(aggr, values);
			for (Iterator iterator = values.iterator(); iterator.hasNext();) {
				Participant elem = new Participant((String) iterator.next());
				getInverses().add(elem);
			}
		}
		// Overwritten on every tag, so a tag without "name" sets the name to null.
		name = tag.getAttributeValue("name"); //$NON-NLS-1$
		String eltype = tag.getAttributeValue("elementType"); //$NON-NLS-1$
		// Without an explicit elementType, the element type is derived from the tagged Java
		// member, if there is a binding.
		if (eltype == null && getJavaBinding() != null) {
			eltype = JavaTypeUtil.getElementTypeName((IMember) getJavaBinding().getTaggedElement());
		}
		setElementType(eltype);

		// "container" takes precedence over "javaType"; when neither is present the member type
		// name is left unchanged.
		String javaType = tag.getAttributeValue("container"); //$NON-NLS-1$
		if (javaType == null) {
			javaType = tag.getAttributeValue("javaType"); //$NON-NLS-1$
		}

		if (javaType != null) {
			setMemberTypeName(javaType);
		}

	}

	@Override
	public String getContainerTypeName() {
		// Falls back first to the qualifier's value type and then to the member type, so a
		// qualified end without an explicit container reports its value type.
		String containerTypeName = getRawContainerTypeName();
		if (containerTypeName == null) {
			if (isUsingQualifier()) {
				return qualifier.getValueType();
			}
			return getMemberTypeName();
		}
		return containerTypeName;
	}
	
	@Override
	public Map getStereotypes() {
		// An end has no stereotypes of its own when it has a parent; the parent's map is returned.
		if (getParent() != null) {
			return getParent().getStereotypes();
		}
		return super.getStereotypes();
	}
	
	@Override
	public boolean isDirty() {
		// A change made only inside the nested association still counts as a change of this end.
		if (association == null) {
			return super.isDirty();
		}
		if (association.isDirty() || super.isDirty()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		boolean equals = super.equals(obj);
		if (!equals) {
			return false;
		}
		if (!(obj instanceof AssociationEndAnnotation)) {
			return false;
		}

		AssociationEndAnnotation other = (AssociationEndAnnotation) obj;
		//
		if (getAggregation() != other.getAggregation()) {
			return false;
		}
		//
		if (isOrdering() != other.isOrdering()) {
			return false;
		}
		//
		if (name == null && other.getName() != null) {
			return false;
		}
		if (name != null && !name.equals(other.getName())) {
			return false;
		}
		//
		String type = getElementType();
		if (type == null && other.getElementType() != null) {
			return false;
		}
		if (type != null && !type.equals(other.getElementType())) {
			return false;
		}
		//
		if (qualifier == null && other.getQualifier() != null) {
			return false;
		}
		if (qualifier != null && !qualifier.equals(other.getQualifier())) {
			return false;
		}
		//
		if (association != null) {
			if (!association.equals(other.association)) {
				return false;
			}
		} else {
			if (other.association != null) {
				return false;
			}
		}
		// getInverses creates empty lists on both sides, so a missing list compares equal to an
		// empty one; order is ignored because each of the other's inverses is only looked up with
		// contains.
		List otherInverses = other.getInverses();
		if (otherInverses.size() != getInverses().size()) {
			return false;
		}
		for (Iterator iterator = otherInverses.iterator(); iterator.hasNext();) {
			Object inverse = iterator.next();
			if (!getInverses().contains(inverse)) {
				return false;
			}
		}
		return true;
	}

	// Splits the value at whitespace and '*' and adds the parts to the list.
	public void splitValues(String values, List accumulate) {

		// '*' is one of the delimiters, so "a * b" and "a*b" both give ["a", "b"].
		StringTokenizer stringtokenizer = new StringTokenizer(values, "*\t\n\r\f "); //$NON-NLS-1$
		while (stringtokenizer.hasMoreTokens()) {
			String currentStr = stringtokenizer.nextToken();
			if (currentStr.equals("*")) //$NON-NLS-1$
			{
				continue;
			}
			accumulate.add(currentStr);
		}
	}

	// Getter for property aggregation.
	public int getAggregation() {
		return aggregation;
	}

	// Getter for property inverses.
	public List getInverses() {
		if (inverses == null) {
			inverses = new ArrayList();
		}
		return inverses;
	}

	// Getter for property qualifier.
	public Qualifier getQualifier() {
		return qualifier;
	}

	public String getName() {
		return name;
	}

	@Override
	public void appendAttributes(StringBuffer buf, Set appendedAttributes) {
		// These three are marked as already appended while the superclass writes its attributes,
		// then removed again; multiplicity is written below by appendMultiplicityAttributes under
		// the associationEnd tag instead.
		appendedAttributes.add("multiplicity"); //$NON-NLS-1$
		appendedAttributes.add("ordering"); //$NON-NLS-1$
		appendedAttributes.add("readOnly"); //$NON-NLS-1$
		super.appendAttributes(buf, appendedAttributes);
		appendedAttributes.remove("multiplicity"); //$NON-NLS-1$
		appendedAttributes.remove("ordering"); //$NON-NLS-1$
		appendedAttributes.remove("readOnly"); //$NON-NLS-1$
	
		StringUtil.appendNewLineAsNeeded(buf);
		StringUtil.appendSpaceAsNeeded(buf);
		buf.append('@').append("uml.associationEnd").append(' '); //$NON-NLS-1$

		String type;
		appendMultiplicityAttributes(buf, appendedAttributes);

		type = getMemberTypeName();
		// The container attribute is skipped when it was already written, when needJavaType() is
		// false, or when the type is java.util.Collection.
		if (type != null && !appendedAttributes.contains("container") //$NON-NLS-1$
				&& needJavaType()) {
			if (!Collection.class.getName().equals(type)) {
				StringUtil.appendSpaceAsNeeded(buf);
				buf.append("container"); //$NON-NLS-1$
				buf.append("=\"");
				buf.append(type);
				buf.append("\"");
			}
		}
		
		if (!appendedAttributes.contains("aggregation")) { //$NON-NLS-1$
			switch (getAggregation()) {
			case 1:			
				StringUtil.appendSpaceAsNeeded(buf);
				buf.append("aggregation"); //$NON-NLS-1$
				buf.append("=\"");
				buf.append("shared"); //$NON-NLS-1$
				buf.append("\"");
				break;
			case 2:
				StringUtil.appendSpaceAsNeeded(buf);
				buf.append("aggregation"); //$NON-NLS-1$
				buf.append("=\"");
				buf.append("composite"); //$NON-NLS-1$
				buf.append("\"");
				break;
			}
		}
		String elementType = getElementType();

		List inverses = getInverses();
		
		// Inverses are written as "prop:Class" pairs separated by spaces, and participants without
		// a property name are skipped; the opening text is written only once a first named inverse
		// is found, and the closing quote only if count is above zero.
		if(!inverses.isEmpty() && !appendedAttributes.contains("inverse")){ //$NON-NLS-1$
			int count = 0;
			for (Iterator iterator = inverses.iterator(); iterator.hasNext();) {
				Participant inverse = (Participant) iterator.next();
				String propertyName = inverse.getPropertyName();
				if(propertyName == null  || propertyName.equals("")){ //$NON-NLS-1$
					continue;
				}
				if (count == 0) {
					StringUtil.appendSpaceAsNeeded(buf);
					buf.append("inverse"); //$NON-NLS-1$
					buf.append("=\"");//$NON-NLS-1$
				}
				buf.append(inverse.getPropertyName() + ":" +inverse.getClassName()); //$NON-NLS-1$
				if(iterator.hasNext()){
					buf.append(" "); //$NON-NLS-1$
				}
				count++;
			}
			if(count > 0){
				buf.append("\"");//$NON-NLS-1$
			}
		}else if (elementType != null &&  isNary()
				&&  !JavaTypeUtil.isParameterizedType(getJavaBinding().getElement())  && !appendedAttributes.contains("elementType")) { //$NON-NLS-1$
			StringUtil.appendSpaceAsNeeded(buf);
			buf.append("elementType"); //$NON-NLS-1$
			buf.append("=\"");
			buf.append(elementType);
			buf.append("\"");
		}
		Qualifier qualifier = getQualifier();
		if (qualifier != null && !appendedAttributes.contains("qualifier")) { //$NON-NLS-1$
			StringUtil.appendSpaceAsNeeded(buf);
			buf.append("qualifier"); //$NON-NLS-1$
			buf.append("=\"");
			// Written as "keyName:keyType valueType", which splitValues in readTag breaks back
			// into exactly two parts.
			buf.append(qualifier.getKeyName() + ":" + qualifier.getKeyType() + " ");
			buf.append(qualifier.getValueType());
			buf.append('\"');
		}
		if (association != null) {
			// The nested association appends its own tags after the associationEnd tag.
			association.appendString(buf, appendedAttributes);
		}

	}

	// Setter for property aggregation.
	public void setAggregation(int aggregation) {
		// Skipping unchanged values keeps the dirty flag from being set when nothing changed; the
		// same pattern is used by the other setters below.
		if (this.aggregation == aggregation) {
			return;
		}
		setDirty(true);
		this.aggregation = aggregation;
	}

	
	public void addInverse(Participant inverse) {
		// A participant already in the list (by equals) is ignored, so addInverse never creates
		// duplicates.
		if (getInverses().contains(inverse)) {
			return;
		}
		if (getInverses().add(inverse)) {
			setDirty(true);
		}

	}

	public void removeInverse(Participant inverse) {
		if (getInverses().remove(inverse)) {
			setDirty(true);
		}
	}

	public void setInverses(Participant[] inverses) {
		// Marks the annotation dirty even if the new array holds the same participants; a null
		// array fails with a NullPointerException.
		setDirty(true);
		getInverses().clear();
		for (int i = 0; i < inverses.length; i++) {
			getInverses().add(inverses[i]);
		}
	}

	public void removeAllInverses() {
		// An empty list is left alone so the dirty flag is not set.
		if (getInverses().isEmpty()) {
			return;
		}
		setDirty(true);
		getInverses().clear();
	}

	// Setter for property name.
	public void setName(String name) {
		if (areEqual((Object) this.name, (Object) name)) {
			return;
		}
		setDirty(true);
		this.name = name;
	}

	// Setter for property qualifier.
	public void setQualifier(Qualifier qualifier) {
		if (areEqual(this.qualifier, qualifier)) {
			return;
		}
		setDirty(true);
		this.qualifier = qualifier;
	}

	@Override
	public String getTargetTypeName() {
		// The first inverse's class wins, then the qualifier's value type, then the element type;
		// e.g. with inverses ["items:Order"] and a qualifier, the class named in that participant
		// is returned.
		if (!getInverses().isEmpty()) {
			Participant participant = (Participant) getInverses().iterator()
					.next();
			return participant.getClassName();
		}
		if (qualifier != null) {
			return qualifier.getValueType();
		}
		return getElementType();
	}

	public IAssociationAnnotation getAssociation() {
		if (association == null) {
			return null;
		}
		// On a working copy, the shared association is replaced once by its own working copy and
		// the field then keeps that copy; the cast requires it to be an
		// AssociationStereotypeAnnotation.
		if (isWorkingCopy() && !association.isWorkingCopy()) {
			association = (AssociationStereotypeAnnotation) association.createWorkingCopy();
		}
		return association;
	}

	public void setAssociation(IAssociationAnnotation association) {
		// Compares by identity, so setting an equal but different instance still marks the
		// annotation dirty.
		if (this.association == association) {
			return;
		}
		setDirty(true);
		this.association = association;
	}
	
	@Override
	public String getPropertyName() {
		// The property name of a parent member annotation takes precedence; only when it is null
		// does this end use its own.
		IModelAnnotation p = getParent();
		String name;
		if (p != null && p instanceof IMemberAnnotation) {
			name = ((IMemberAnnotation) p).getPropertyName();
			if (name != null) {
				return name;
			}
		}
		return super.getPropertyName();
	}

	public boolean isUsingQualifier() {
		if (qualifier != null) {
			return true;
		}
		return false;
	}

	/**
	 * Updates the member, container, element and qualifier types from the
	 * given type signature.
	 * @param newTypeSignature the new type signature
	 */
	@Override
	public void updateTypeFromSignature(String newTypeSignature) {
		IType type = getEnclosingType();
		IProject project = getProject();
		String containerTypeName = EmfResources.resolveContainerTypeName(project, type, newTypeSignature);
		IType containerType = EmfResources.findType(project, containerTypeName);
		// A container that is a Map subtype switches the end to a qualified one before the type
		// arguments are read.
		if (containerType != null) {
			if (JavaTypeUtil.isSubtypeOf(containerType, Map.class)) {
				setUsingQualifier(true);
			}
		}
		String[] typeArguments = Signature.getTypeArguments(newTypeSignature);
		// One type argument, e.g. List<Foo>, means a collection: the upper bound becomes -1 and
		// the argument becomes the element type; two arguments on a qualified end, e.g. Map<K, V>,
		// replace the qualifier with a "key" qualifier of those types.
		if (typeArguments.length == 1) {
			getMultiplicity().setUpper(-1);
			setContainerTypeName(containerTypeName);
			setElementType(EmfResources.resolveTypeName(project, type, typeArguments[0]));
		} else if (typeArguments.length == 2 && isUsingQualifier()) {
			String keyTypeName = EmfResources.resolveTypeName(project, type, typeArguments[0]);
			String valueTypeName = EmfResources.resolveTypeName(project, type, typeArguments[1]);
			setQualifier(new Qualifier("key", keyTypeName, valueTypeName)); //$NON-NLS-1$
		}
		// The member type is always updated, whichever branch above ran.
		setMemberTypeName(EmfResources.resolveMemberTypeName(project, type, newTypeSignature));
	}

	public void setUsingQualifier(boolean isUsingQualifier) {
		if (isUsingQualifier) {
			// The value type starts as the target type; for an n-ary end it is the ordered or
			// unordered map type from the preferences, and java.lang.Object when nothing else is
			// known.
			String valueType = getTargetTypeName();
			if (getMultiplicity().isNary()) {
				valueType = isOrdering() ? UMLPreferences.getOrderedMapType() : UMLPreferences
						.getUnorderedMapType();
			}

			if (valueType == null) {
				valueType = Object.class.getName();
			}

			// The key type is always java.lang.Object here; updateTypeFromSignature replaces it
			// when the signature supplies real key and value types.
			qualifier = new Qualifier("key", Object.class.getName(), valueType); //$NON-NLS-1$
		} else {
			qualifier = null;
		}
		// Marks the annotation dirty even when the qualifier state did not change.
		setDirty(true);
	}
}
