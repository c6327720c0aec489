package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Direct text edit of a diagram element: the typed text becomes the element's name. Subclasses
 * apply the text to the Java source first and write it in the background.
 */
public class AbstractAttributeEditor implements SchemaEditor {

	private final SchemaEditModel editModel;

	private final String sourceText;

	public AbstractAttributeEditor(SchemaEditModel editModel, String sourceText) {
		this.editModel = editModel;
		this.sourceText = sourceText;
	}

	public SchemaEditModel getEditModel() {
		return editModel;
	}

	public String getSourceText() {
		return sourceText;
	}

	public boolean isValid() {
		return sourceText != null && sourceText.trim().length() > 0;
	}

	public boolean isCancelable() {
		return false;
	}

	public boolean runWithProgress(IProgressMonitor monitor) {
		return isValid() && applySource(monitor);
	}

	public void runInBackground(IProgressMonitor monitor) {
		commitSource(monitor);
	}

	public boolean applySource(IProgressMonitor monitor) {
		Object element = editModel == null ? null : editModel.getElement();
		if (!(element instanceof NamedElement))
			return false;
		((NamedElement) element).setName(sourceText.trim());
		return true;
	}

	public void commitSource(IProgressMonitor monitor) {
	}
}
