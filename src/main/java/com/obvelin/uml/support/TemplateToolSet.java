package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.common.templates.ITemplateTool;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.persistence.TemplateStore;

/**
 * The template tools of a project by name. Its "JavaTool" renders the code templates of the code
 * generation preferences (CodeTemplateConfigurationBlock), a template per helper id; it is there
 * only while the store has templates.
 */
public class TemplateToolSet {

	private final IProject project;

	private final Map tools = new HashMap();

	public TemplateToolSet(IProject project) {
		this.project = project;
	}

	public Map getTools() {
		return tools;
	}

	public void reset() {
		tools.clear();
	}

	/** Reads the code templates as they are stored now. */
	public void refresh() {
		TemplateStore store = new CodeTemplateConfigurationBlock().getTemplateStore();
		if (store.getTemplates().length > 0)
			tools.put("JavaTool", new JavaTool(store));
	}

	private class JavaTool implements ITemplateTool {

		private final TemplateStore store;

		private ICompilationUnitModifier importManager;

		JavaTool(TemplateStore store) {
			this.store = store;
		}

		public void setImportManager(ICompilationUnitModifier importManager) {
			this.importManager = importManager;
		}

		/** A helper for the template named by the id; it renders nothing when there is none. */
		public Object getHelper(String helperId) {
			Template template = store.findTemplate(helperId);
			return new CodeHelper(helperId, template == null ? null : template.getPattern(), project, importManager);
		}
	}
}
