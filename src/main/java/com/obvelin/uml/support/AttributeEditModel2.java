/*
 * Edit model for one attribute of a Java type in the UML editor. Most of its state (multiplicity,
 * ordering, default value, read-only, container type and the abstract flag) lives in the
 * IPropertyAnnotation returned by getPropertyAnnotation. The bound IField, the accessor visibility
 * bits and the candidate accessor methods are kept in fields. load and initFromAnnotation install
 * an annotation and call updateFromElement, which derives the bound, abstract, visibility and
 * accessor settings from the field and its accessor. The state check from createStateCheck then
 * writes the model back into a UML Property owned by the classifier.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.uml2.Multiplicity;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.NamingConventions;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;

public class AttributeEditModel2 extends AbstractMemberModel
		implements AttributeBuilder {

	/**
	 * Backs isUseAccessors and setUseAccessors, not ordering, which lives on the annotation; reset
	 * restores true.
	 */
	private boolean ordered = true;
	/**
	 * setAccessorVisibility manages only the public, protected and private bits here; the default
	 * public is restored by reset.
	 */
	private int visibilityFlags = Flags.AccPublic;
	private IField field;
	/**
	 * True when load or updateFromElement found an accessor for the field.
	 */
	private boolean bound = false;
	private Property property;
	private ClassifierEditModel editModel;

	/**
	 * Starts as the shared empty set and is replaced by loadCandidateMethods with the resolver's
	 * accessor list.
	 */
	private Collection candidateMethods = Collections.EMPTY_SET;
	/**
	 * Holds the Javadoc description for each candidate method, filled by loadCandidateMethods and
	 * setMethodDescription; a lookup for an unknown method returns null.
	 */
	private Map methodDescriptions = new HashMap();
	private String source;

	public AttributeEditModel2(ClassifierEditModel editModel) {
		super();
		// Project and type are set before ensurePreference runs; setType marks the attribute
		// abstract when the classifier's Java element is an interface.
		setProject(editModel.getProject());
		setType((IType) editModel.getJavaElement());
		this.editModel = editModel;
		ensurePreference(editModel);
	}

	public Collection getCandidateMethods() {
		return candidateMethods;
	}

	public String getMethodDescription(IMethod method) {
		return (String) methodDescriptions.get(method);
	}

	public void setMethodDescription(IMethod method, String description) {
		methodDescriptions.put(method, description);
	}

	public boolean isOrdering() {
		return getPropertyAnnotation().isOrdering();
	}

	public void setOrdering(boolean ordering2) {
		getPropertyAnnotation().setOrdering(ordering2);
	}

	public String getMultiplicityString() {
		return getMultiplicity().toString();
	}

	@Override
	public void setType(IType type) {
		// An interface type, or one whose kind cannot be read, marks the attribute abstract before
		// delegating; a class type leaves the abstract flag as it was and never clears it.
		try {
			if (type.isInterface()) {
				setAbstract(true);
			}
		} catch (JavaModelException e) {
			setAbstract(true);
			e.printStackTrace();
		}
		super.setType(type);
	}

	public MethodEditModel2 createGetterModel() {
		// Builds the getter model (true flag), which shares this attribute's classifier model and
		// property name and inherits the abstract flag.
		final NaryContainerEditModel model = new NaryContainerEditModel(editModel, this, true);
		model.setPropertyName(getPropertyName());
		if (isAbstract())
			model.setAbstract(true);
		return model;
	}

	/**
	 * Setter counterpart (false flag). For an interface or abstract attribute it also calls
	 * isNaryOwned with this attribute; a JavaModelException from isInterface skips the property
	 * name as well.
	 */
	public MethodEditModel2 createSetterModel() {
		final NaryContainerEditModel model = new NaryContainerEditModel(editModel, this, false);
		if (isAbstract()) {
			model.setAbstract(true);
		}
		try {
			if (getType().isInterface() || isAbstract()) {
				model.isNaryOwned(this);
			}
			model.setPropertyName(getPropertyName());
		} catch (JavaModelException e) {
			e.printStackTrace();
		}

		return model;
	}

	@Override
	public IModelAnnotation createAnnotation() {
		// Starts with an empty property annotation (null arguments, empty list), which all the
		// getPropertyAnnotation-backed accessors then read and write.
		return ModelAnnotationFactory2.instance.createPropertyAnnotation(null,
				null, Collections.EMPTY_LIST);
	}

	public String getGetterName() {
		String typeName = getTypeName();
		// Primitive and boxed Boolean type names count as boolean, so the suggested getter may
		// take the is prefix, e.g. property active of type Boolean gives isActive; getSetterName
		// applies the same test.
		boolean isBoolean = typeName.equals("boolean")
				|| typeName.equals("Boolean")
				|| typeName.equals("java.lang.Boolean");
		return NamingConventions.suggestGetterName(getType().getJavaProject(),
				getPropertyName(), getVisibilityFlags(), isBoolean, null);
	}

	public String getSetterName() {
		String typeName = getTypeName();
		boolean isBoolean = typeName.equals("boolean")
				|| typeName.equals("Boolean")
				|| typeName.equals("java.lang.Boolean");
		return NamingConventions.suggestSetterName(getType().getJavaProject(),
				getPropertyName(), getVisibilityFlags(), isBoolean, null);
	}

	/**
	 * Returns the visibility flags.
	 * 
	 * @return int
	 */
	public int getVisibilityFlags() {
		return visibilityFlags;
	}

	/**
	 * True only when the volatile bit is set in the inherited modifiers; setVolatile sets or
	 * clears just that bit.
	 */
	public boolean isVolatile() {
		if ((modifiers & Flags.AccVolatile) == Flags.AccVolatile)
			return true;
		return false;
	}

	public void setVolatile(boolean value) {
		if (value)
			modifiers |= Flags.AccVolatile;
		else
			modifiers &= ~Flags.AccVolatile;
	}

	@Override
	public void setAbstract(boolean value) {
		super.setAbstract(value);
		// Mirrors the flag onto the property annotation so the member model and the annotation
		// agree.
		getPropertyAnnotation().setAbstract(value);
	}

	@Override
	public String getVisibility() {
		// Interface attributes report public whatever is stored, because Java interface fields are
		// implicitly public.
		if (isInterfaceFlag) {
			return "public";
		}
		return super.getVisibility();
	}

	@Override
	public int getFlags() {
		// ORs the volatile bit into the superclass flags when isVolatile holds.
		int result = super.getFlags();
		if (isVolatile())
			result |= Flags.AccVolatile;
		return result;
	}

	public String getDefaultValue() {
		return getPropertyAnnotation().getDefaultValue();
	}

	public String getAccessorVisibility() {
		// Checked in the order private, protected, public; with none of the three bits set the
		// result is the empty string.
		if ((visibilityFlags & Flags.AccPrivate) == Flags.AccPrivate) {
			return "private";
		} else if ((visibilityFlags & Flags.AccProtected) == Flags.AccProtected) {
			return "protected";
		} else if ((visibilityFlags & Flags.AccPublic) == Flags.AccPublic) {
			return "public";
		}
		return "";

	}

	public boolean isBound() {
		return bound;
	}

	public void setDefaultValue(String value) {
		getPropertyAnnotation().setDefaultValue(value);
	}

	public void setAccessorVisibility(String visibility) {
		// All three bits are cleared first, so at most one stays set; any other string, the empty
		// one included, leaves none set and getAccessorVisibility then returns empty.
		visibilityFlags &= ~Flags.AccPublic;
		visibilityFlags &= ~Flags.AccPrivate;
		visibilityFlags &= ~Flags.AccProtected;

		if (visibility.equals("private")) {
			visibilityFlags |= Flags.AccPrivate;
		} else if (visibility.equals("protected")) {
			visibilityFlags |= Flags.AccProtected;
		} else if (visibility.equals("public")) {
			visibilityFlags |= Flags.AccPublic;
		}
	}

	/**
	 * Sets the ordered.
	 * 
	 * @param ordered
	 *            The ordered to set
	 */
	public void setUseAccessors(boolean ordered) {
		this.ordered = ordered;
	}

	public void setBound(boolean value) {
		bound = value;
	}

	/**
	 * Parses multiplicity text into lower and upper bounds, where -1 means unbounded, then stores
	 * them with the dimension through the annotation. Worked cases: "3" gives 3..3; "1..*" fails
	 * the first parse, is split at .. and gives 1..-1; "*" fails the first parse and keeps the
	 * 0..-1 defaults.
	 */
	public void setMultiplicity2(int dim, String multiString) {
		Multiplicity mult = new Multiplicity();
		int low = 0;
		int up = -1;
		try {
			if (mult.equals("*")) {
				low = 0;
				up = -1;
			} else {
				low = Integer.parseInt(multiString);
				up = low;
			}

		} catch (Exception e) {
			// A bare star, or text without .., keeps the defaults; if only the upper part fails to
			// parse, a lower bound already read is kept with upper -1, so "2..x" gives 2..-1.
			if (!multiString.equals("*")) {
				int index = multiString.indexOf("..");
				if (index != -1) {
					String lowString = multiString.substring(0, index);
					String upString = multiString.substring(index + 2);

					try {
						low = Integer.parseInt(lowString);
						if (upString.equals("*")) {
							up = -1;
						} else {
							up = Integer.parseInt(upString);
						}
					} catch (Exception e2) {
						// do nothing
					}
				}
			}
		}
		mult.setLower(low);
		mult.setUpper(up);
		mult.setDimension(dim);
		setMultiplicityObject(mult);
	}

	/**
	 * Returns the field.
	 * 
	 * @return IField
	 */
	public IField getField() {
		return field;
	}

	/**
	 * Sets the field.
	 * 
	 * @param field
	 *            The field to set
	 */
	public void setField(IField field) {
		this.field = field;
	}

	/**
	 * Resolves the schema model's type name relative to declaringType, first with the false flag
	 * and, if that yields null, again with true; a null type name returns null without resolving.
	 */
	public String resolveName(IType declaringType, SchemaEditModel editModel) {
		NamedElement element = (NamedElement) editModel.getModel();
		String typeFullName = editModel.getTypeName();
		if (typeFullName == null) {
			return null;
		}
		int arrayCount = 0;
		int flags = HelperFactory.flags.getFlags(element);
		String resolvedName = MemberNameResolver.getInstance().resolveTypeName(declaringType,
				typeFullName, false, arrayCount, flags);
		if (resolvedName == null) {
			resolvedName = MemberNameResolver.getInstance().resolveTypeName(
					declaringType, typeFullName, true, arrayCount, flags);
		}
		return resolvedName;
	}

	/**
	 * Updates this model from its annotation and the bound field.
	 */
	public void updateFromElement(NamedElement element, boolean refresh) {
		// The field comes from the annotation's Java binding, and only when that bound element is
		// of kind FIELD; otherwise field is null.
		IPropertyAnnotation annotation = getPropertyAnnotation();
		IJavaElement javaElement = annotation.getJavaBinding() != null ? annotation.getJavaBinding()
				.getElement() : null;
		IField field = javaElement != null && javaElement
				.getElementType() == IMember.FIELD ? (IField) javaElement
				: null;
		// Bound means an accessor was found. A method accessor makes the attribute abstract when
		// the method is abstract or the owning type is an interface; otherwise abstract means the
		// field is absent or does not exist.
		IMember member = JavaMemberHelper.findAccessor(field);
		setBound(member != null);
		if (member != null && member.getElementType() == IMember.METHOD) {
			IMethod method = (IMethod) member;
			try {
				if (Flags.isAbstract(method.getFlags())
						|| getType().isInterface()) {
					setAbstract(true);
				} else {
					setAbstract(false);
				}
			} catch (JavaModelException e) {
			}
		} else {
			setAbstract(field == null || !field.exists());
		}
		// merge javadoc
		mergeJavadoc(annotation);
		// Refreshes candidateMethods and stores a description for each candidate.
		loadCandidateMethods();

		if (field != null && field.exists()) {
			this.field = field;
			try {
				// The field's own flags are merged with the model's current flags, so a bit set on
				// either side survives; e.g. a private field with volatile set in the model ends
				// up private and volatile.
				int flags = field.exists() ? field.getFlags() : Flags.AccPrivate;
				flags |= getFlags();
				setModifiers(flags);

				// Fields of an interface show as public even without the public bit; with no
				// visibility bit the visibility is the empty string.
				if (Flags.isPublic(flags)
						|| field.getDeclaringType().isInterface()) {
					setVisibility("public");
				} else if (Flags.isProtected(flags)) {
					setVisibility("protected");
				} else if (Flags.isPrivate(flags)) {
					setVisibility("private");
				} else {
					setVisibility("");
				}
				// A visibility from the helper turns accessors on with that visibility; otherwise
				// accessors are off and the accessor visibility falls back to public.
				String name = JavaMemberHelper.getAccessorVisibility(field);
				if (name != null) {
					setUseAccessors(true);
					setAccessorVisibility(name);
				} else {
					setUseAccessors(false);
					setAccessorVisibility("public");
				}
			} catch(JavaModelException e) {
			}
			return;
		}
		// A missing or non-existent field is still stored, so isExisting reports false for it.
		this.field = field;
	}

	public void load(IMemberAnnotation memberAnnotation,
			SchemaEditModel editModel, boolean refresh) {
		// Works from memberAnnotation's binding before installing it, so the binding must be
		// non-null and must have an accessor, since getElementType is called on both.
		IMember member = (IMember) memberAnnotation.getJavaBinding()
				.getElement();
		IField field = member.getElementType() == IMember.FIELD ? (IField) member
				: null;
		IMember realMember = JavaMemberHelper.findAccessor(member);
		setBound(realMember != null);
		if (realMember.getElementType() == IMember.METHOD) {
			IMethod method = (IMethod) realMember;
			try {
				if (Flags.isAbstract(method.getFlags())
						|| getType().isInterface()) {
					setAbstract(true);
				} else {
					setAbstract(false);
				}
			} catch (JavaModelException e) {
			}
		} else {
			setAbstract(field == null || !field.exists());
		}
		setAnnotation((IModelAnnotation) memberAnnotation);

		updateFromElement((NamedElement) editModel.getModel(), refresh);
		// When no UML element is attached yet, it is looked up by property name in the
		// classifier's model.
		if (getElement2() == null)
			setElement(EmfResources.findProperty(getProject2(), (Classifier) this.editModel.getModel(), getPropertyName()));
	}

	@Override
	public void reset() {
		// Restores this class's fields to their constructor defaults after the superclass reset;
		// the property and editModel references are kept.
		super.reset();
		ordered = true;
		visibilityFlags = Flags.AccPublic;
		field = null;
		bound = false;
		candidateMethods.clear();
		methodDescriptions.clear();
	}
	
	public void initFromAnnotation(IMemberAnnotation memberAnnotation) {
		// The current element is read before reset so it can be kept as the property afterwards;
		// the field is taken from the binding only when it is an IField, and then the UML property
		// is looked up by name and the state rebuilt.
		NamedElement element = getElement2();
		reset();
		setProperty((Property) element);
		setAnnotation((IModelAnnotation)memberAnnotation);
		if (memberAnnotation.getJavaBinding() != null && memberAnnotation.getJavaBinding().getElement() instanceof IField)
			field = (IField) memberAnnotation.getJavaBinding().getElement();
		String propertyName = getPropertyName();
		Property property = EmfResources.findProperty(getProject2(), (Classifier) editModel.getModel(), propertyName);
		setElement((NamedElement) property);
		updateFromElement((NamedElement) property, false);
		
		// Runs last, so a collection member type overrides whatever upper bound the annotation
		// carried.
		setCollectionUpperBound();
	}

	/**
	 * Makes the multiplicity unbounded when the member type is a collection.
	 */
	public void setCollectionUpperBound() {
		// Changes something only for a type found in the project that is a subtype of
		// java.util.Collection; e.g. a List type sets upper to -1 while the lower bound and
		// dimension stay.
		String typeName = getTypeName();
		IType jType = EmfResources.findType(getProject2(), typeName);
		if (jType != null && jType.exists()) {
			if (JavaTypeUtil.isSubtypeOf(jType, Collection.class)) {
				getMultiplicity().setUpper(-1);
			}
		}
	}

	private void loadCandidateMethods() {
		// Replaces the candidate collection and stores each candidate's Javadoc description under
		// its method.
		candidateMethods = MemberNameResolver.getInstance().findAccessorMethods(this);
		for (Iterator it = candidateMethods.iterator(); it.hasNext();) {
			IMethod method = (IMethod) it.next();
			Javadoc javadoc = JavadocHelperFactory.getJavadoc(method);
			String description = JavadocHelperFactory.getDescription(javadoc,
					false);
			methodDescriptions.put(method, description);
		}
	}

	/**
	 * @see AbstractMemberModel#createStateCheck()
	 */
	@Override
	public ActionState createStateCheck() {
		// The returned state is never visible; isEnabled does the work of writing this model into
		// the UML model and always returns true.
		return new ActionState() {

			public boolean isVisible() {
				return false;
			}

			public boolean isEnabled() {
				Type type = (Type) getEditModel(
						AttributeEditModel2.this).getModel();
				// Creates a UML Property when none is attached and adds it to the type's owned
				// attributes only if it is absent, so repeated calls do not add it twice.
				if (getElement2() == null) {
					setElement((NamedElement) UMLFactory.eINSTANCE
							.createProperty());
				}
				if (!HelperFactory.type.getOwnedAttributes(type).contains(
						getElement2())) {
					HelperFactory.type.getOwnedAttributes(type).add(
							getElement2());
				}

				// On each call, copies name, type, leaf (from final), read-only, static,
				// multiplicity, visibility, transient, volatile and stereotypes onto the property.
				Property property = (Property) getElement2();
				property.setName(getPropertyName());
				property.setType(ProjectModelUtils.toUmlType(getProject2(), getType(), getTypeName()));
				property.setIsLeaf(isFinal());
				property.setIsReadOnly(isReadOnly());
				property.setIsStatic(isStatic());

				ProjectModelUtils.setMultiplicity(getProject2(),
						property, getMultiplicity());
				EmfResources
						.setVisibilityKind(property, getVisibility());

				ProjectModelUtils.setTransient(getProject2(),
						property, isTransient());
				ProjectModelUtils.setVolatile(getProject2(),
						property, isVolatile());

				ModelRefresher.applyStereotypes(getProject2(),
						property, getStereotypes());
				return true;
			}
		};
	}

	public boolean isContainerAttribute() {
		// A container attribute is n-ary and abstract, and its container type is anything but
		// java.util.Collection; a null container type counts too.
		if (getMultiplicity() != null && getMultiplicity().isNary()
				&& isAbstract()
				&& !Collection.class.getName().equals(
						getPropertyAnnotation().getContainerTypeName())) {
			return true;
		}
		return false;
	}

	@Override
	public String toComment(Set commonTags) {
		// The container tag is added to commonTags when this is not a container attribute, before
		// the superclass builds the comment.
		if (!isContainerAttribute()) {
			commonTags.add("container");
		}
		return super.toComment(commonTags);
	}

	public void printAttribute() {
		// Builds a multi-line summary of the attribute and sends it to the debug log.
		StringBuffer buffer = new StringBuffer("New attribute:\n");
		buffer.append("Name : ").append(getPropertyName()).append("\n");
		buffer.append("Type : ").append(getTypeName()).append("\n");
		buffer.append("Multiplicity : ").append(getMultiplicityString())
				.append("\n");
		buffer.append("DefaultValue : ").append(getDefaultValue()).append(
				"\n");
		buffer.append("Visibility : ").append(getVisibility()).append("\n");
		buffer.append("Static : ").append(isStatic()).append("\n");
		buffer.append("Final : ").append(isFinal()).append("\n");
		buffer.append("Transient : ").append(isTransient()).append("\n");
		buffer.append("Volatile : ").append(isVolatile()).append("\n");
		buffer.append("Stereotype: ").append(getStereotypes());
		ErrorLogger.debug(buffer.toString());
	}

	public Multiplicity getMultiplicity() {
		return getPropertyAnnotation().getMultiplicity();
	}

	public void setMultiplicityObject(Multiplicity multiplicity) {
		getPropertyAnnotation().setMultiplicity(multiplicity);
	}

	@Override
	public int getDimension() {
		return getMultiplicity().getDimension();
	}

	@Override
	public void setDimension2(int dimension) {
		// When the multiplicity is not n-ary, a positive dimension sets the upper bound to -1; the
		// result is written back through the annotation.
		Multiplicity mult = getMultiplicity();
		if (dimension > 0 && !mult.isNary()) {
			mult.setUpper(-1);
		}
		mult.setDimension(dimension);
		setMultiplicityObject(mult);
	}

	public String getTargetTypeName() {
		IMemberAnnotation annotation = getMemberAnnotation();
		if (annotation != null) {
			return annotation.getTargetTypeName();
		}
		return null;
	}

	@Override
	public String getMemberName() {
		// When the superclass has no name, computes one from the type, property name, derived
		// flag, dimension and flags.
		String s= super.getMemberName();
		if(s== null){
			s= MemberNameResolver.getInstance().computeMemberName(getType(), getPropertyName(), isDerived(), getMultiplicity().getDimension(),getFlags());
		}
		return s;
	}
	public boolean isDerived(){
		return false;
	}
	public IPropertyAnnotation getPropertyAnnotation() {
		return (IPropertyAnnotation) getAnnotation();
	}

	@Override
	public String getPropertyName() {
		// An annotation name wins; otherwise the name comes from the bound field, and with no
		// field the result is the empty string.
		String name = getMemberAnnotation().getPropertyName();
		if (name != null) {
			return name;
		} else {
			IField field = getField();
			if (field == null) {
				return "";
			} else {
				return JavaMemberHelper.getPropertyName(field);
			}
		}

	}

	public boolean isReadOnly() {
		return getPropertyAnnotation().isReadOnly();
	}

	public void setReadOnly(boolean value) {
		getPropertyAnnotation().setReadOnly(value);
	}

	public boolean isUseAccessors() {
		return ordered;
	}

	public String getOriginalName() {
		// Returns null when there is no annotation or no original snapshot of it.
		IPropertyAnnotation annotation = getPropertyAnnotation();
		if (annotation == null) {
			return null;
		}
		IPropertyAnnotation original = (IPropertyAnnotation) annotation
				.getOriginal();
		if (original == null) {
			return null;
		}
		// an existing field without a property tag keeps its own name
		return original.getPropertyName() == null && isExisting() ? JavaMemberHelper.getPropertyName(field) : original.getPropertyName();
	}

	/**
	 * Does nothing when there is no annotation or no original to update.
	 */
	public void setOriginalName(String name) {
		IPropertyAnnotation annotation = getPropertyAnnotation();
		if (annotation != null && annotation.getOriginal() != null) {
			((IPropertyAnnotation) annotation.getOriginal()).setPropertyName(name);
		}
	}

	public boolean isExisting() {
		// Existing means a field is bound and is present in the Java model.
		return field != null && field.exists();
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getOriginalMemberName() {
		IPropertyAnnotation annotation = getPropertyAnnotation();
		if (annotation == null) {
			return null;
		}
		IPropertyAnnotation original = (IPropertyAnnotation) annotation
				.getOriginal();
		if (original == null) {
			return null;
		}
		return original.getMemberName();
	}

	public Property getProperty() {
		return property;
	}

	public void setProperty(Property property2) {
		property = property2;
	}

	public String getContainerTypeName() {
		return getPropertyAnnotation().getContainerTypeName();
	}

	public void setContainerTypeName(String containerTypeName) {
		getPropertyAnnotation().setContainerTypeName(containerTypeName);
	}

	/**
	 * Static accessor that the anonymous state check in createStateCheck uses to reach the owning
	 * classifier model.
	 */
	public static ClassifierEditModel getEditModel(
			AttributeEditModel2 attributeEditModel2) {
		return attributeEditModel2.editModel;
	}
}
