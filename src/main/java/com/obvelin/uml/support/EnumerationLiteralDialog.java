/*
 * Dialog for one enumeration literal of a classifier, with a single literal tab. The constructor
 * binds a property model to the literal's field and keeps it as the builder. On finish, the
 * builder's change handler and the inherited finish run together through one operation runner.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.EnumerationLiteralTabItem;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Creates or edits an enumeration literal: its name and the values of its constructor arguments.
 */
public class EnumerationLiteralDialog extends TabHost {

	public EnumerationLiteralDialog(Shell shell, ClassifierEditModel model, IField field, boolean isNew) {
		super(shell, model.getProject());
		setNewElement(isNew);
		IType type = (IType) model.getJavaElement();
		EnumLiteralPropertyModel literal = new EnumLiteralPropertyModel(model);
		// A null field is the case for a new literal, which has no Java member yet to bind.
		if (field != null)
			literal.bindField(field, model, false);
		// The builder is read back as a PropertyEditable in both performFinish and
		// createModelData, so it must remain this property model.
		builder = literal;
		addTab(new EnumerationLiteralTabItem(this, model, UMLPackage.eINSTANCE.getEnumerationLiteral(), type,
				false));
	}

	@Override
	public boolean performFinish(final IProgressMonitor monitor) {
		// The handler for the builder's edit is queued before the inherited finish runs inside the
		// runner, so both take effect under the same monitor.
		OperationRunner runner = new OperationRunner();
		runner.add(JavaModelServices.getOperationFactory().createHandler((PropertyEditable) builder));
		runner.run(new Runnable() {
			public void run() {
				EnumerationLiteralDialog.super.performFinish(monitor);
			}
		}, 2, monitor);
		// The dialog closes even when the runner reports nothing back.
		return true;
	}

	@Override
	public int getDiagramMask() {
		return 8;
	}

	@Override
	public int getElementMask() {
		return 1;
	}

	@Override
	public String[] getStereotypes() {
		return ATTRIBUTE_STEREOTYPES;
	}

	@Override
	public ModelDataHolder createModelData() {
		// The tab data shares the builder, so edits made in the tab reach the model that
		// performFinish applies.
		return new EnumerationLiteralItem((PropertyEditable) builder, getModel(), properties);
	}
}
