/*
 * Builds a project of shop classes and binds them to UML classifiers through the project's model
 * manager. It checks how fields, @uml Javadoc tags, operations and enum constants map into UML,
 * then changes a UML property and pushes the change back into Customer's Javadoc through
 * JavaAnnotationSynchronizer and a CompilationUnitModifier. Two further tests run dependency
 * capture on compiled classes. In one, a class-to-package dependency made by hand must survive
 * capture. In the other, the class's package must come to depend on exactly the other packages its
 * class file uses.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Slot;
import org.junit.jupiter.api.Test;

/** Maps the source types of a project into its UML model through the project's model manager, and back. */
public class JavaTypeMapperTest {
	/**
	 * name is tagged readOnly, address is an association end with multiplicity "(0 1)", and ghost
	 * names the element type shop.Missing, which no class in the project declares; getName gives
	 * an operation.
	 */
	static final String CUSTOMER = "package shop;\n" //
			+ "public class Customer {\n" //
			+ "  /**\n   * @uml.property name=\"name\" readOnly=\"true\"\n   */\n" //
			+ "  private String name;\n" //
			+ "  /**\n   * @uml.property name=\"address\"\n   * @uml.associationEnd multiplicity=\"(0 1)\"\n   */\n" //
			+ "  private Address address;\n" //
			+ "  /**\n   * @uml.property name=\"ghost\"\n   * @uml.associationEnd elementType=\"shop.Missing\"\n   */\n" //
			+ "  private Object ghost;\n" //
			+ "  public String getName() { return name; }\n" //
			+ "}\n";

	/**
	 * Unlike createOrders this returns without a build, and its test binds the source types only.
	 */
	static IJavaProject createShop(String name) throws Exception {
		IJavaProject jp = TestProjects.create(name);
		TestProjects.addClass(jp, "shop", "Address", "package shop;\npublic class Address {\n  private String street;\n}\n");
		// Each Color constant passes a string to the constructor, which stores it in the field
		// code; this is the value the literal's slot is expected to hold.
		TestProjects.addClass(jp, "shop", "Color", "package shop;\npublic enum Color {\n  RED(\"r\"), GREEN(\"g\");\n"
				+ "  private final String code;\n  Color(String value) { this.code = value; }\n}\n");
		TestProjects.addClass(jp, "shop", "Customer", CUSTOMER);
		return jp;
	}

	@Test
	public void mapsClassesAssociationsAndEnumLiteralsAndBack() throws Exception {
		IJavaProject jp = createShop("mapTypes");
		IType customer = jp.findType("shop.Customer");
		IUMLModelManager manager = ProjectModelUtils.managerFor(jp.getProject());

		Classifier c = manager.bindClassifier(customer, true);
		assertEquals("shop", c.getNearestPackage().getName());
		Property name = c.getAttribute("name", null);
		assertEquals("String", name.getType().getName());
		assertTrue(name.isReadOnly());
		assertNotNull(c.getOperation("getName", null, null));
		Property address = c.getAttribute("address", null);
		assertNotNull(address.getAssociation());
		assertEquals("Address", address.getType().getName());
		// Multiplicity "(0 1)" gives an upper bound of 1.
		assertEquals(1, address.getUpper());
		// an association end whose element type names no class maps to nothing
		assertNull(c.getAttribute("ghost", null));

		Enumeration color = (Enumeration) manager.bindClassifier(jp.findType("shop.Color"), true);
		assertEquals(2, color.getOwnedLiterals().size());
		EnumerationLiteral red = color.getOwnedLiteral("RED");
		// The slot's value is named after the field code and holds the argument's source text with
		// its quotes, "\"r\"".
		Slot slot = red.getSlots().get(0);
		LiteralString value = (LiteralString) slot.getValues().get(0);
		assertEquals("code", value.getName());
		assertEquals("\"r\"", value.getValue());

		// back: the UML property is no longer read-only, and the Javadoc says so
		name.setIsReadOnly(false);
		// The annotation is read from the Java type and stored under the type's qualified name in
		// the map the synchronizer receives.
		IClassifierAnnotation annotation = ModelAnnotationFactory2.instance.getClassAnnotation(customer);
		Map annotations = new HashMap();
		annotations.put("shop.Customer", annotation);
		// The steps run in order: the synchronizer copies the UML state into the annotation, the
		// annotation writes itself into the modifier, and commit writes the source.
		new JavaAnnotationSynchronizer(jp, annotations, null).updateJavaAnnotation(c);
		CompilationUnitModifier modifier = new CompilationUnitModifier(customer.getCompilationUnit());
		annotation.updateJavaAnnotation(modifier, null);
		modifier.commit(true, false, null);
		String source = customer.getCompilationUnit().getSource();
		// readOnly is gone, yet the property tag for name stays.
		assertFalse(source.contains("readOnly"), source);
		assertTrue(source.contains("@uml.property name=\"name\""), source);
	}

	@Test
	public void keepsAClassDependencyOnAPackageWhenUpdating() throws Exception {
		IJavaProject jp = TestProjects.create("mapClassToPackage");
		// Main uses package lib only through its field type lib.Helper.
		TestProjects.addClass(jp, "app", "Main", "package app;\npublic class Main {\n  lib.Helper h;\n}\n");
		TestProjects.addClass(jp, "lib", "Helper", "package lib;\npublic class Helper { }\n");
		IType main = TestProjects.build(jp).findType("app.Main");
		UMLProjectModelManager manager = (UMLProjectModelManager) ProjectModelUtils.managerFor(jp.getProject());
		Classifier c = manager.bindClassifier(main, true);
		Classifier helper = manager.bindClassifier(jp.findType("lib.Helper"), true);
		// The hand-made dependency goes from Main's class to lib's package, a case that capture
		// has to leave in place.
		Dependency onPackage = c.createDependency(helper.getNearestPackage());

		manager.updateDependencies2(main, new NullProgressMonitor());
		assertTrue(c.getClientDependencies().contains(onPackage));
	}

	@Test
	public void capturesThePackagesAClassFileUses() throws Exception {
		IJavaProject jp = TestProjects.create("mapPackageDependencies");
		// Main uses lib through a field type and util through a static call, so both kinds of use
		// must be captured.
		TestProjects.addClass(jp, "app", "Main", "package app;\npublic class Main {\n  lib.Helper h;\n  void run() { util.Tool.use(); }\n}\n");
		TestProjects.addClass(jp, "lib", "Helper", "package lib;\npublic class Helper { }\n");
		TestProjects.addClass(jp, "util", "Tool", "package util;\npublic class Tool {\n  public static void use() { }\n}\n");
		IType main = TestProjects.build(jp).findType("app.Main");
		UMLProjectModelManager manager = (UMLProjectModelManager) ProjectModelUtils.managerFor(jp.getProject());
		Classifier c = manager.bindClassifier(main, true);

		manager.updateDependencies2(main, new NullProgressMonitor());
		Set<String> used = new TreeSet<String>();
		// The suppliers are read from the dependencies of Main's package app, taking the first
		// supplier's name from each; equality with Set.of allows no other package, app included.
		for (Object each : c.getNearestPackage().getClientDependencies())
			used.add(((Dependency) each).getSuppliers().get(0).getName());
		assertEquals(Set.of("lib", "util"), used);
	}
}
