/*
 * Edit model for one enumeration literal, treated as a property of an enum type. bindField links
 * it to a Java field, finds the UML EnumerationLiteral with the same name and keeps the first
 * value of each slot as a string. The ActionState from createStateCheck writes the edits back: it
 * creates the literal if none is bound, renames it, rebuilds its slots from values and applies the
 * stereotypes. Without a bound element, that write-back creates a new literal instead of updating
 * one.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;

public class EnumLiteralPropertyModel extends AbstractMemberModel implements
		PropertyEditable {
	private boolean linked = false;
	private IField field;

	private ClassifierEditModel editModel;

	@Override
	public IModelAnnotation createAnnotation() {
		return ModelAnnotationFactory2.instance.createPropertyAnnotation(null,
				new ClassifierAdapter(), Collections.EMPTY_LIST);
	}

	/**
	 * The edit model's Java element must be an IType, or the cast fails.
	 */
	public EnumLiteralPropertyModel(ClassifierEditModel classifierEditModel) {
		super();
		ensurePreference(classifierEditModel);
		setType((IType) classifierEditModel.getJavaElement());
		this.editModel = classifierEditModel;
	}

	public boolean isLinked() {
		return linked;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	public IField getField() {
		return field;
	}

	public void setField(IField field) {
		this.field = field;
	}

	public void bindField(IField field, SchemaEditModel schema,
			boolean returnIfCommented) {
		// field must not be null because it is dereferenced right after this; linked records
		// whether the field also exists.
		setLinked(field != null && field.exists());
		if (field.exists()) {
			this.field = field;
			// The dimension is recomputed only for an existing field; otherwise the earlier field
			// and dimension are kept.
			int dim = DependencyResolver.getDimension(getProject2(), field);
			setDimension2(dim);
		}

		Enumeration element = (Enumeration) editModel.getModelElement();
		setTypeName(JavaElementLookup.getUMLFullQualifiedName(element));
		// When returnIfCommented is true, the literal lookup is skipped and the element and values
		// stay as they were.
		if (!returnIfCommented) {
			String theEnumName = field.getElementName();
			EList literals = element.getOwnedLiterals();
			for (Iterator iter = literals.iterator(); iter.hasNext();) {
				EnumerationLiteral l = (EnumerationLiteral) iter.next();
				// Names are compared exactly, and the first literal with the field's name wins, so
				// later duplicates are ignored.
				if (l.getName().equals(theEnumName)) {
					setElement(l);
					loadValues(l);
					break;
				}
			}
		}
	}

	public void loadValues(EnumerationLiteral l) {
		// A fresh list replaces the old one, so repeated loads do not accumulate values.
		values = new ArrayList();

		// A slot with no values adds nothing, so values can be shorter than the slot list: slots
		// holding [a, b], [] and [c] give [a, c].
		for (Iterator iter = l.getSlots().iterator(); iter.hasNext();) {
			Slot slot = (Slot) iter.next();

			// only the first value of each slot is kept
			for (Iterator iterator2 = slot.getValues().iterator(); iterator2
					.hasNext();) {
				ValueSpecification value = (ValueSpecification) iterator2
						.next();
				values.add(value.stringValue());
				break;
			}
		}
	}

	public void showSummary() {
		StringBuffer buf = new StringBuffer("New attribute:\n");
		buf.append("Name : ").append(getPropertyName()).append("\n");
		buf.append("Type : ").append(getTypeName()).append("\n");
		buf.append("Visibility : ").append(getVisibility()).append("\n");
		buf.append("Static : ").append(isStatic()).append("\n");
		buf.append("Final : ").append(isFinal()).append("\n");
		buf.append("Transient : ").append(isTransient()).append("\n");
		buf.append("Stereotype: ").append(getStereotypes());
		// The summary goes to the log rather than to the user.
		ErrorLogger.log(buf.toString());
	}

	@Override
	public String getName() {
		return getMemberName();
	}

	@Override
	public void setName(String name) {
		setMemberName(name);
	}

	public boolean isCreating() {
		// No bound UML element means the literal has yet to be created by the state check.
		return getElement2() == null;
	}

	@Override
	public String getMemberName() {
		// Falls back to the linked field's name when no member name was set, and gives null if
		// there is neither.
		String memberName = super.getMemberName();
		if (memberName == null) {
			if (field != null) {
				memberName = field.getElementName();
			}
		}
		return memberName;
	}

	@Override
	public String toComment(Set stereotypes) {
		// The caller's set is changed in place before the superclass builds the comment.
		stereotypes.add("uml.property");
		return super.toComment(stereotypes);
	}

	public List values;

	public List getValues() {
		// Until values are loaded or set, this returns the immutable empty list, so callers can
		// iterate without a null check.
		if (values == null) {
			return Collections.EMPTY_LIST;
		}
		return values;
	}

	public void setValues(List values) {
		this.values = values;
	}

	@Override
	public ActionState createStateCheck() {
		// Never visible. isEnabled performs the write-back to the UML literal and always returns
		// true.
		return new ActionState() {
			@Override
			public boolean isVisible() {
				return false;
			}

			@Override
			public boolean isEnabled() {

				final Enumeration enumeration = (Enumeration) editModel.getModelElement();
				// The literal is created only once; later calls rename and reuse the bound
				// element.
				if (getElement2() == null) {
					EnumerationLiteral literal = enumeration
							.createOwnedLiteral(getMemberName());
					setElement(literal);
				}
				getElement2().setName(getMemberName());
				EnumerationLiteral literal = (EnumerationLiteral) getElement2();
				// reuse the existing slots before creating new ones
				final Stack stack = new Stack();
				stack.addAll(literal.getSlots());
				// The old slots are removed and then re-added in value order. pop takes from the
				// end, so with old slots [s1, s2] and values [x, y, z], x goes into s2, y into s1
				// and z into a new slot. Old slots beyond the number of values are dropped.
				literal.getSlots().clear();
				for (Iterator iterator = getValues().iterator(); iterator
						.hasNext();) {
					final String value = (String) iterator.next();
					Slot slot = stack.isEmpty() ? literal.createSlot()
							: (Slot) stack.pop();
					// Clearing the old values leaves each slot holding exactly one LiteralString.
					slot.getValues().clear();
					literal.getSlots().add(slot);
					LiteralString instance = (LiteralString) slot.createValue(
							null, null, UMLPackage.eINSTANCE.getLiteralString());
					instance.setValue(value);
					slot.getValues().add(instance);
				}
				ModelRefresher.applyStereotypes(getProject2(), literal, getStereotypes());
				return true;
			}
		};
	}
}
