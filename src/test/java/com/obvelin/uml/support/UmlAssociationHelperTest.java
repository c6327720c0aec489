/*
 * Checks the property rules of UmlAssociationHelper on a Person type made by
 * ModelAnnotationFactoryTest: which fields and getters count as properties or associations, how
 * clashing names are handled, and how a property field is removed from the source.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.junit.jupiter.api.Test;

/** The property rules of the validator service over the annotations of a real source type. */
public class UmlAssociationHelperTest {

	@Test
	public void detectsPropertiesAndRefusesClashingNames() throws Exception {
		IType person = ModelAnnotationFactoryTest.createPerson("helperRules");
		UmlAssociationHelper helper = new UmlAssociationHelper();

		assertTrue(helper.isPropertyField(person.getField("name")));
		assertTrue(helper.isAssociationField(person.getField("friends")));
		assertFalse(helper.isAssociationField(person.getField("name")));
		assertTrue(helper.isPropertyMethod(person.getMethod("getTitle", new String[0])));
		assertEquals(person.getMethod("getTitle", new String[0]), helper.findPropertyMethod(person, "title"));
		assertTrue(Arrays.asList(helper.getPlainPropertyNames(person)).containsAll(Arrays.asList("name", "title")));
		// friends is an association, so it is not among the plain property names.
		assertFalse(Arrays.asList(helper.getPlainPropertyNames(person)).contains("friends"));

		// Name clashes with the existing property name, so the expected result is lowercased and
		// gets the suffix 1.
		assertEquals("name1", helper.makeUniquePropertyName(person, "Name", null));
		assertEquals(IStatus.ERROR, helper.checkPropertyName(person, "name", null).getSeverity());
		assertTrue(helper.checkPropertyName(person, "nickname", null).isOK());
		// Renaming the association field friends is expected to fail with an error status.
		assertEquals(IStatus.ERROR, helper.checkPropertyRename(person, "friends", true, null).getSeverity());
	}

	@Test
	public void removesPropertyFieldFromSource() throws Exception {
		IType person = ModelAnnotationFactoryTest.createPerson("helperRemove");
		new UmlAssociationHelper().removeProperty(person, "name", null);

		assertFalse(person.getField("name").exists());
		assertTrue(person.getField("friends").exists());
		// The text The name. must also be gone from the source, so removal takes out more than the
		// field declaration.
		assertFalse(person.getCompilationUnit().getSource().contains("The name."));
	}
}
