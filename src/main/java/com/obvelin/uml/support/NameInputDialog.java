/*
 * Asks for a single name, prefilled from the constructor argument. The window title depends on
 * whether that argument was null. When allowEmpty is false, OK is enabled only for non-empty text
 * and an error message shows while the field is empty. When allowEmpty is true, OK stays enabled
 * for any text. Each keystroke copies the field into name and re-validates. getName returns an
 * empty string when no name was ever set.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NameInputDialog extends AbstractDialog {
	private String name;
	private boolean allowEmpty;
	private Text nameText;
	private ModifyListener textListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			name = nameText.getText();
			validate();
		}
	};

	public NameInputDialog(String name, boolean allowEmpty) {
		super(UMLPlugin.getActiveShell());
		this.name = name;
		this.allowEmpty = allowEmpty;
	}

	@Override
	public Control createDialogArea(Composite parent) {

		setTitle(ResourceMessages.getMessageById(181));
		setMessage(null);
		Composite comp = (Composite) super.createDialogArea(parent);

		Composite c = new Composite(comp, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		c.setLayout(layout);
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

		createNameField(c);
		fillText();
		// The listener is added after the field is prefilled, so prefilling does not run validate.
		// JFace builds the button bar after this area, and createButtonBar sets the initial OK
		// state itself.
		addListeners();

		String title = ResourceMessages.getMessageById(182);
		if (name != null) {
			title = ResourceMessages.getMessageById(276);
		}

		getShell().setText(title);

		return c;
	}

	@Override
	public Control createButtonBar(Composite parent) {
		Control ctrl = super.createButtonBar(parent);
		// With allowEmpty false, a null or empty starting name leaves OK disabled and "x" enables
		// it. With allowEmpty true, OK is always enabled.
		getButton(IDialogConstants.OK_ID).setEnabled(allowEmpty || (name != null && !name.equals("")));
		return ctrl;
	}

	private void addListeners() {
		nameText.addModifyListener(textListener);
	}

	private void validate() {
		Button button =  getButton(IDialogConstants.OK_ID);
		boolean enable = this.allowEmpty || !nameText.getText().equals("");
		String msg = null;
		if (!enable) {
			msg = ResourceMessages.getMessageById(183);
		}
		setErrorMessage(msg);
		// The OK button may not exist yet, so only the message is updated in that case.
		if (button != null)
			button.setEnabled(enable);
	}

	private void fillText() {
		if (this.name != null) {
			nameText.setText(this.name);
		}
	}

	private void createNameField(Composite parent) {
		Label lblclassname = new Label(parent, SWT.NONE);
		lblclassname.setText(ResourceMessages.getMessageById(184));

		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		this.nameText = new Text(parent, SWT.BORDER | SWT.SINGLE);
		this.nameText.setLayoutData(data);
	}

	public String getName() {
		return name == null ? "" : name; //$NON-NLS-1$
	}
}
