// Stand-in for the core modelling program (not rebuilt): the preference page of the sequence-diagram editor.
package com.obvelin.uml;

import com.obvelin.uml.support.DefaultExclusions;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;

public class SequenceDiagramEditorPage extends FieldEditorPreferencePage {

	public SequenceDiagramEditorPage() {
		super("Sequence Diagram", GRID);
		setPreferenceStore(UMLPreferences.store());
	}

	@Override
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(DefaultExclusions.ENABLED, "Return messages", getFieldEditorParent()));
		addField(new StringFieldEditor(DefaultExclusions.PATTERNS, "Excluded classes", getFieldEditorParent()));
	}
}
