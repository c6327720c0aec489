package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.std.external.AntFileGeneratorLogger;

import java.io.StringWriter;
import java.util.Collections;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IType;

/**
 * Renders one code template with Velocity. The template sees the model element as $element, the
 * Java type as $type, the project as $project and the import manager as $imports; every line of the
 * result is indented.
 */
public class CodeHelper {

	private static VelocityEngine engine;

	private final String name;

	private final String pattern;

	private final VelocityContext context = new VelocityContext();

	private Object element;

	public CodeHelper(String name, String pattern, IProject project, ICompilationUnitModifier importManager) {
		this.name = name;
		this.pattern = pattern;
		context.put("project", project);
		context.put("imports", importManager);
	}

	public void setContext(Object element, IType type) {
		this.element = element;
		context.put("element", element);
		context.put("type", type);
	}

	/** Registers the import of the member's type when it is written qualified. */
	public void registerImport(CompilationUnitModifier importManager) {
		if (!(element instanceof ModelAnnotated))
			return;
		String typeName = ((ModelAnnotated) element).getTypeName();
		if (typeName != null && typeName.indexOf('.') > 0)
			importManager.addImports(Collections.singleton(typeName));
	}

	/** The rendered template, or null when there is no template or it fails. */
	public String getCode(String indentation) {
		if (pattern == null)
			return null;
		StringWriter out = new StringWriter();
		try {
			getEngine().evaluate(context, out, name, pattern);
		} catch (RuntimeException e) {
			ErrorLogger.logError(name, e);
			return null;
		}
		return indentation + out.toString().trim().replaceAll("\n", "\n" + indentation);
	}

	private static synchronized VelocityEngine getEngine() {
		if (engine == null) {
			engine = new VelocityEngine();
			engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM, new AntFileGeneratorLogger());
			engine.init();
		}
		return engine;
	}
}
