/*
 * A dialog with a single text field that renames a classifier's attribute and applies the rename
 * through a builder and a command handler. The constructor picks the builder: a plain one when the
 * edit model has no Java field, one loaded from the field's property annotation, or an
 * association-end builder when that annotation has an association end. Each keystroke runs
 * validateName, which enables OK only for a changed name that passes every check. On OK the new
 * name is set on the builder and the command runs; if the run fails, the old names are restored.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.ui.editors.editmodel.AttributeEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AttributeRenameDialog extends AbstractDialog implements
		SchemaEditor {

	public Text nameText;

	public final AttributeBuilder editModel;

	public AttributeEditModel attributeEditModel;

	private final ProgressOperation command;


	private IField attributeField;

	public AttributeRenameDialog(Shell shell, AttributeEditModel editModel) {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.attributeEditModel = editModel;
		attributeField = (IField) editModel.getJavaElement();
		ClassifierEditModel classEditModel = (ClassifierEditModel) editModel
				.getParentModel();
		// Without a Java field there is no annotation to load, so the builder starts from the
		// classifier alone.
		if (attributeField == null) {
			this.editModel = JavaModelServices.getBuilderFactory()
					.createBuilder(classEditModel);
			this.command = JavaModelServices.getOperationFactory()
					.createHandler(this.editModel);
		} else {
			IPropertyAnnotation annotation = ProjectModelUtils.getPropertyAnnotation(
					editModel.getProject(), attributeField);

			if (annotation.getAssociationEndAnnotation() == null) {
				this.editModel = JavaModelServices.getBuilderFactory()
						.createBuilder(classEditModel);
				this.editModel
						.load(annotation, editModel, false);
				this.command = JavaModelServices.getOperationFactory()
						.createHandler(this.editModel);
			} else {
				// Association ends use the end-data builder, and the handler is created from it as
				// an end data source.
				this.editModel = JavaModelServices.getBuilderFactory()
						.createEndData(classEditModel);
				this.editModel.load(annotation
						.getAssociationEndAnnotation(), editModel, false);
				this.command = JavaModelServices.getOperationFactory()
						.createHandler((EndDataSource) this.editModel);
			}
		}
	}

	public boolean applyRename(IProgressMonitor monitor) {
		// Both names are saved before being overwritten, so a failed run can put the builder back
		// exactly as it was.
		String oldName = editModel.getOriginalName();
		String oldName2 = editModel.getName();
		editModel.setOriginalName(nameText.getText());
		editModel.setName(nameText.getText());
		OperationRunner runner = new OperationRunner();
		runner.add(command);

		// The runner holds only this command; its boolean result decides between keeping and
		// rolling back the new names.
		if (runner.run(monitor)) {
			return true;
		} else {
			// undo what we started with
			editModel.setOriginalName(oldName);
			editModel.setName(oldName2);
			return false;
		}
	}

	public void okPressed() {
		applyRename(UMLPlugin.progressMonitor);
		super.okPressed();
	}

	public Control createDialogArea(Composite parent) {
		Composite contents = new Composite(parent, SWT.NONE);
		GridLayout l = new GridLayout();
		l.numColumns = 2;
		l.marginHeight = 10;
		l.marginWidth = 10;
		contents.setLayout(l);
		GridData gd = new GridData(GridData.FILL_BOTH);
		contents.setLayoutData(gd);

		final Label label = new Label(contents, SWT.NONE);
		label.setText(ResourceMessages.getMessageById(564));

		nameText = new Text(contents, SWT.BORDER);
		nameText.setFocus();
		String name = editModel.getName();
		DialogFieldUtil.setText(nameText, name);
		// Selecting the whole current name lets the first keystroke replace it; an empty name
		// leaves nothing to select.
		if(name.length() > 0)
			nameText.setSelection(0, name.length());
		gd = new GridData(GridData.FILL_HORIZONTAL);
		nameText.setLayoutData(gd);
		nameText.setFocus();
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				validateName();
			}
		});
		final Label separator = new Label(contents, SWT.HORIZONTAL
				| SWT.SEPARATOR);
		GridData gd_1 = new GridData(GridData.FILL_BOTH);
		gd_1.horizontalSpan = 2;
		separator.setLayoutData(gd_1);
		this.setTitle(getTitle());
		this.setMessage(getMessage());
		getShell().setText(getShellTitle());

		return contents;
	}

	public boolean validateName() {
		// A locked builder or a read-only attribute makes every name invalid without changing the
		// OK button's state.
		if (editModel.isLocked() || (attributeEditModel != null && attributeEditModel.isReadOnly()))
			return false;
		String name = nameText.getText();
		if (name.length() == 0) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setErrorMessage(Messages.getMessageById(88));
			return false;
		}
		// Typing the current name back counts as valid but is not a change, so OK stays disabled
		// and no error is shown.
		if (name.equals(editModel.getName())) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setErrorMessage(null);
			return true;
		}

		// The Java syntax check runs before the lookup in the declaring type.
		IStatus status = JavaConventions.validateFieldName(name);
		if (status.isOK() == false) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setErrorMessage(status.getMessage());
			return false;
		}
		
		String[] operands = {editModel.getTypeName()};
		// The declaring type comes from the field when there is one; otherwise it comes from the
		// Java element of the attribute's parent model.
		IType declaringType = attributeField != null ? attributeField.getDeclaringType()
				: (IType) attributeEditModel.getParentModel().getJavaElement();
		IStatus nameStatus = JavaModelServices.getOperationFactory().checkPropertyName(
				declaringType, name, operands);
		// Warnings block OK just as errors do; only an OK status enables it. Other severities,
		// such as INFO, fall through and return true without touching the button.
		switch(nameStatus.getSeverity()) {
		case IStatus.OK:
			getButton(IDialogConstants.OK_ID).setEnabled(true);
			setErrorMessage(null);
			return true;
		case IStatus.ERROR:
			setMessage(nameStatus.getMessage(), IMessageProvider.ERROR);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return false;
		case IStatus.WARNING:
			setMessage(nameStatus.getMessage(), IMessageProvider.WARNING);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return false;
		}
		
		return true;
	}

	public Control createContents(Composite parent) {
		Control root = super.createContents(parent);
		// OK starts disabled and is enabled only once validateName accepts a changed name.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return root;
	}

	public boolean isValid() {
		return true;
	}

	public boolean isCancelable() {
		return true;
	}

	public boolean runWithProgress(IProgressMonitor monitor) {
		// Opening the dialog is the whole task, and the method returns true whatever the user
		// chose.
		open();
		return true;
	}

	public void runInBackground(IProgressMonitor monitor) {

	}

	public String getTitle() {
		return ResourceMessages.getMessageById(562);
	}

	public String getShellTitle() {
		return ResourceMessages.getMessageById(565);
	}

	public String getMessage() {
		return ResourceMessages.getMessageById(563);
	}

}
