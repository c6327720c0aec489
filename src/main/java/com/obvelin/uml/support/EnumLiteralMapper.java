/*
 * Maps JDT enum constants onto UML enumeration literals and stores each constant's constructor
 * arguments as slots holding string values. initialize finds the enum's declaration and lets
 * EnumMemberResolver collect its constants. mapLiteral then looks up the constant by field name
 * among those resolved constants, so it depends on initialize having run for the same type.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.uml2.model.enumeration.IEnumMapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * A {@link IEnumMapper} implementation
 * 
 */
public class EnumLiteralMapper implements IEnumMapper {

	private EnumMemberResolver annotationMapper = new EnumMemberResolver();
	private HashMap literalCache = new HashMap();

	public EnumLiteralMapper() {
	}

	public void initialize(IType type, IClassifierAnnotation classifier, HashMap literals) {
		// With no literals the declaration is not searched and the resolver keeps whatever it held
		// before.
		if (literals.isEmpty()) {
			return;
		}

		// The declaration found for the type must be an EnumDeclaration, or the cast throws.
		EnumDeclaration declaration = (EnumDeclaration) DeclarationFinder.findDeclaration(type);
		annotationMapper.resolve(declaration, type, classifier);
	}

	public void mapLiteral(Enumeration enumeration, EnumerationLiteral enumerationLiteral, IField literal) {
		String name = literal.getElementName();
		enumerationLiteral.setName(name);
		enumerationLiteral.setEnumeration(enumeration);
		enumerationLiteral.setVisibility(VisibilityKind.PUBLIC_LITERAL);

		// The old slots are moved onto a stack and the list is emptied so slots can be reused.
		// Popping takes the last one first: old slots [s1, s2] with arguments [a, b] give a the
		// slot s2 and b the slot s1. Old slots beyond the argument count are not put back.
		Stack slots = new Stack();
		slots.addAll(enumerationLiteral.getSlots());
		enumerationLiteral.getSlots().clear();
		EnumConstantInfo constant = (EnumConstantInfo) annotationMapper.getEnumConstants().get(name);
		Collection arguments = constant.getArgumentValues();
		if (arguments != null) {
			for (Iterator iter = arguments.iterator(); iter.hasNext();) {
				TextExpression argument = (TextExpression) iter.next();
				String valueName = argument.getTypeName();
				String valueText = argument.getText().toString();

				// A new slot is created only when the reused ones run out.
				Slot slot = (Slot) (slots.isEmpty() ? enumerationLiteral.createSlot() : slots.pop());
				// A reused slot still holds its earlier values, so these are removed before the
				// new one is added.
				slot.getValues().clear();
				enumerationLiteral.getSlots().add(slot);

				// Each argument becomes a LiteralString named by the argument's type name, with
				// the argument's source text as its value.
				LiteralString value = (LiteralString) slot.createValue(valueName, null,
						UMLPackage.eINSTANCE.getLiteralString());
				value.setValue(valueText);
				slot.getValues().add(value);
			}
		}

	}

	public void clear() {
		this.literalCache.clear();
	}

}
