/*
 * Generates Java member source from templates and writes it into a compilation unit. A
 * TemplateToolSet is cached per project name. Its "JavaTool" entry supplies a CodeHelper chosen by
 * the element's helper id; the helper receives the element and type as context and renders code
 * indented by nesting depth. writeMember and writeMethod insert the code as a new member or
 * replace the existing member through CompilationUnitModifier.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.templates.ITemplateTool;

import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class JavaCodeGenerator extends AbstractCodeGenerator {
	public static JavaCodeGenerator INSTANCE = new JavaCodeGenerator();
	public HashMap toolsByProject;

	public JavaCodeGenerator() {
		toolsByProject = new HashMap();
	}

	public TemplateToolSet getProjectTemplates(IProject project) {
		String projectName = project.getName();

		// The cache is keyed by project name. A cached set is reset, and every call refreshes the
		// set, so each generation sees the templates as they are at that moment.
		TemplateToolSet toolSet = (TemplateToolSet) toolsByProject.get(projectName);

		if (toolSet == null) {
			toolSet = TemplateToolFactory.createToolSet(project);

			toolsByProject.put(projectName, toolSet);
		} else {
			toolSet.reset();
		}

		toolSet.refresh();

		return toolSet;
	}

	public void writeMember(CompilationUnitModifier modifier, IType javaClass, AttributeBuilder property,
			IProgressMonitor pm) throws JavaModelException {
		String code = generateMemberCode(modifier, javaClass, property);

		if (code == null)
			return;

		IField field = property.getField();
		if (field == null || !field.exists()) {
			// A new member is added when the field is absent or no longer exists; otherwise the
			// existing field's source is replaced with the generated code.
			modifier.addNewMember(javaClass, code, 59);
		} else {
			modifier.modifyMember(property.getField(), code);
		}
	}

	public String generateMemberCode(CompilationUnitModifier modifier, IType javaClass, ModelAnnotated property) {
		IProject project = javaClass.getJavaProject().getProject();

		TemplateToolSet projectTools = getProjectTemplates(project);

		ITemplateTool tool = (ITemplateTool) projectTools.getTools().get("JavaTool");

		// Returns null when the project's templates have no JavaTool, so the write methods do
		// nothing; generateCode returns an empty string in the same case.
		if (tool == null) {
			return null;
		}
		// The modifier serves as the import manager, so imports the template needs are registered
		// in the same compilation unit the code is written to.
		tool.setImportManager(modifier);
		CodeHelper helper = (CodeHelper) tool.getHelper(property.getHelperId());
		helper.setContext(property, javaClass);
		helper.registerImport(modifier);

		return helper.getCode(indentation(javaClass));
	}

	public String generateCode(IType javaClass, PropertyEditable property) {
		IProject project = javaClass.getJavaProject().getProject();

		TemplateToolSet projectTools = getProjectTemplates(project);

		ITemplateTool tool = (ITemplateTool) projectTools.getTools().get("JavaTool");

		if (tool == null) {
			return "";
		}

		CodeHelper helper = (CodeHelper) tool.getHelper(property.getHelperId());

		helper.setContext(property, javaClass);

		return helper.getCode(indentation(javaClass));
	}

	public String indentation(IType javaClass) {
		String indentation = "\t";
		// one more tab for each enclosing type
		for (IJavaElement parent = javaClass.getParent(); parent.getElementType() == IJavaElement.TYPE; parent = parent.getParent()) {
			indentation += "\t";
		}
		return indentation;
	}

	public void writeMethod(CompilationUnitModifier modifier, ConstructorBuilder builder) throws JavaModelException {
		IType javaClass = builder.getJavaType();
		String code = generateMemberCode(modifier, javaClass, builder);
		if (code == null) {
			return;
		}
		IMethod member = builder.getMethod();

		if (member == null) {
			modifier.addNewMember(javaClass, code, 31);
		} else {
			modifier.modifyMember(member, code);
		}

		// The builder's imports are added whether the method was newly inserted or an existing one
		// was replaced.
		modifier.addImports(builder.getImports());
	}
}
