/*
 * Writes members into a workspace class Order through JavaCodeGenerator, using templates saved in
 * the code template preferences. It commits through a CompilationUnitModifier and matches the
 * whole source. Each test stores one template with template(), and noTemplates restores the
 * defaults after every test so that no stored template reaches the next one. A field template adds
 * the field and its import, a method template replaces an existing method and imports its
 * exception, and with only a method template stored a field write leaves the source unchanged.
 */
package com.obvelin.uml.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.uml.TestProjects;
import com.obvelin.uml.TestWorkbench;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.jdt.core.IType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.FrameworkUtil;

/** Member code generated from the code templates of the preferences into a workspace class. */
class JavaCodeGeneratorTest {

	@BeforeAll
	static void workbench() throws Exception {
		FrameworkUtil.getBundle(JavaCodeGeneratorTest.class).start();
		TestWorkbench.ensureRunning();
	}

	@AfterEach
	void noTemplates() {
		// restoreDefaults(true) runs after every test, so each test starts from the default
		// templates.
		new CodeTemplateConfigurationBlock().getTemplateStore().restoreDefaults(true);
	}

	static ClassifierEditModel classModel(String project, String source) throws Exception {
		return MemberDialogsTest.classModel(TestProjects.create(project), "Order", source);
	}

	/**
	 * performOk stores the added template in the preferences, where the generator reads it.
	 */
	static void template(String name, String pattern) {
		CodeTemplateConfigurationBlock templates = new CodeTemplateConfigurationBlock();
		templates.addTemplate(name, "", pattern);
		templates.performOk();
	}

	@Test
	void aNewFieldIsWrittenFromItsTemplateWithItsImport() throws Exception {
		ClassifierEditModel model = classModel("codeGenField", "package shop;\n\npublic class Order {\n}\n");
		IType type = (IType) model.getJavaElement();
		AttributeEditModel2 attribute = new AttributeEditModel2(model);
		attribute.setName("items");
		attribute.setTypeName("java.util.List");
		attribute.setVisibility("protected");
		// The template uses both $name and ${name} forms; the expected output shows
		// $type.elementName expanding to the class name Order.
		template("field", "$element.visibility ${element.typeName} ${element.propertyName}; // in $type.elementName");

		CompilationUnitModifier modifier = new CompilationUnitModifier(type.getCompilationUnit());
		// The member is written into the modifier only; the source changes when commit runs.
		JavaCodeGenerator.INSTANCE.writeMember(modifier, type, attribute, null);
		modifier.commit(true, false, null);

		String source = type.getCompilationUnit().getSource();
		// The field keeps its qualified type java.util.List, yet an import of java.util.List is
		// also expected after the package line.
		assertTrue(source.matches("(?s)package shop;\\s+import java\\.util\\.List;.*public class Order \\{\\s*"
				+ "\tprotected java\\.util\\.List items; // in Order\\s*\\}\\s*"), source);
	}

	@Test
	void anExistingMethodIsReplacedAndItsExceptionImported() throws Exception {
		ClassifierEditModel model = classModel("codeGenMethod",
				"package shop;\n\npublic class Order {\n\tvoid close() {\n\t}\n}\n");
		IType type = (IType) model.getJavaElement();
		MethodEditModel2 method = new MethodEditModel2(model);
		// loadFrom reads the existing close() into the model, so writeMethod replaces that method
		// instead of adding a second one.
		method.loadFrom(model, type.getMethod("close", new String[0]));
		method.addException("java.io.IOException");
		// The template names IOException by its simple name, so the import must come from the
		// added exception.
		template("method", "$element.visibility $element.typeName ${element.name}() throws IOException {\n}");

		CompilationUnitModifier modifier = new CompilationUnitModifier(type.getCompilationUnit());
		JavaCodeGenerator.INSTANCE.writeMethod(modifier, method);
		modifier.commit(true, false, null);

		String source = type.getCompilationUnit().getSource();
		// The expected text starts at "void", so the package-private method gets no visibility
		// word.
		assertTrue(source.matches("(?s)package shop;\\s+import java\\.io\\.IOException;\\s+public class Order \\{\\s*"
				+ "void close\\(\\) throws IOException \\{\\s*\\}\\s*\\}\\s*"), source);
	}

	@Test
	void withoutATemplateNothingIsWritten() throws Exception {
		String text = "package shop;\n\npublic class Order {\n}\n";
		ClassifierEditModel model = classModel("codeGenNone", text);
		IType type = (IType) model.getJavaElement();
		AttributeEditModel2 attribute = new AttributeEditModel2(model);
		attribute.setName("items");
		attribute.setTypeName("int");
		// Only a method template is stored, so the field has no template to be written from.
		template("method", "void run() {}");

		CompilationUnitModifier modifier = new CompilationUnitModifier(type.getCompilationUnit());
		JavaCodeGenerator.INSTANCE.writeMember(modifier, type, attribute, null);
		modifier.commit(true, false, null);

		// Exact equality shows the commit left the unit byte for byte unchanged.
		assertEquals(text, type.getCompilationUnit().getSource());
	}
}
