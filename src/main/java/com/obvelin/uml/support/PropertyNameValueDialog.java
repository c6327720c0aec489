/*
 * Dialog for entering a property name and value, either as a new pair or as an edit of an existing
 * one. Any change to either field copies both texts into the fields and revalidates. OK is enabled
 * only when the name is non-empty and not one of the existing names, except that an edited pair
 * may keep its original name. Static accessors let callers read the text widgets, set the values
 * and rerun validation.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;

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

public class PropertyNameValueDialog extends AbstractDialog
{

	/**
	 * initialName stays null for a new pair, so any existing name counts as a clash.
	 */
	private String propertyName, initialName;
	private String propertyValue;
	private Text nameText;
	private Text valueText;
	private boolean isNew;
	private boolean readOnly;
	private ModifyListener modifyListener = new ModifyListener()
	{
		public void modifyText(ModifyEvent e)
		{
			propertyName = nameText.getText();
			propertyValue = valueText.getText();
			validateInput();

		}
	};

	private String[] existingNames;

	private String windowTitle;

	private String title;
	private String message;

	public PropertyNameValueDialog(String[] existingNames, String windowTitle, String title)
	{
		super(UMLPlugin.getActiveShell());
		this.existingNames = existingNames;
		this.windowTitle = windowTitle;
		this.title = title;
		isNew = true;
	}
	public PropertyNameValueDialog(String[] existingNames, 
			String name, String value, 
			String windowTitle, 
			String title)
	{
		super(UMLPlugin.getActiveShell());
		this.propertyName = name;
		initialName = propertyName;
		this.propertyValue = value;
		this.existingNames = existingNames;
		this.windowTitle = windowTitle;
		this.title = title;
		isNew = false;
	}


	/**
	 * Fields are filled before listeners are added, so the initial text does not trigger
	 * validation. The editable state is set only here, so setReadOnly must be called before the
	 * dialog area is created.
	 */
	@Override
	public Control createDialogArea(Composite parent)
	{
		setTitle(title);
		setMessage(message);
		getShell().setText(windowTitle);
		Composite c = (Composite) super.createDialogArea(parent);
		final Composite composite = new Composite(c, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		composite.setLayout(gridLayout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		createFields(composite);
		fillFields();
		addListeners();
		nameText.setEditable(!readOnly);
		valueText.setEditable(!readOnly);

		return composite;

	}

	/**
	 * OK starts disabled, even when editing a valid pair, until the first text change validates
	 * the input.
	 */
	@Override
	public Control createButtonBar(Composite parent)
	{
		Control c = super.createButtonBar(parent);
		Button okButton = getButton(OK);
		okButton.setEnabled(false);
		return buttonBar;
	}

	/**
	 * Adds event listeners to widgets
	 */
	private void addListeners()
	{
		nameText.addModifyListener(modifyListener);
		valueText.addModifyListener(modifyListener);

	}

	/**
	 * Validation routine:
	 * Checks blank and existing property names
	 */
	private void validateInput()
	{
		Button okButton = getButton(OK);
		String stn = nameText.getText();

		// Only the exact empty string is invalid; a name of spaces passes this check.
		boolean valid = !stn.equals("");
		// getButton can return null if validation runs before the button bar exists.
		if (okButton != null)
			okButton.setEnabled(valid);
		if (valid)
		{
			setMessage(null);
			setErrorMessage(null);
			for (int i = 0; i < existingNames.length; i++)
			{
				String n = existingNames[i];
				if (n.equals(stn))
				{
					// When editing "size" with "size" and "color" among the existing names, typing
					// "size" stays valid and typing "color" fails; in a new dialog any match
					// fails.
					if (!stn.equals(initialName) || isNew)
					{
						setMessage(null);
						setErrorMessage("This Property already exists");
						valid = false;
						break;
					}
				}
			}
		}
		else
		{
			setMessage(null);
			setErrorMessage("Property must be set");
		}
		// This second update brings in the result of the duplicate check.
		if (okButton != null)
			okButton.setEnabled(valid);

	}

	/**
	 * Fills the name and value fields
	 */
	private void fillFields()
	{
		if (propertyName != null)
			nameText.setText(propertyName);
		if (propertyValue != null)
			valueText.setText(propertyValue);
	}

	/**
	 * Creates name and value fields
	 * @param composite
	 */
	private void createFields(Composite composite)
	{
		Label label = new Label(composite, SWT.NONE);
		label.setText("Property:");

		nameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;

		nameText.setLayoutData(data);

		label = new Label(composite, SWT.NONE);
		label.setText("Value:");

		valueText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;

		valueText.setLayoutData(data);



	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public String getPropertyValue()
	{
		return propertyValue;
	}

	public static Text getNameText(PropertyNameValueDialog dialog)
	{
		return dialog.nameText;
	}

	public static void setPropertyName(PropertyNameValueDialog dialog, String propertyName)
	{
		dialog.propertyName = propertyName;
	}

	public static Text getValueText(PropertyNameValueDialog dialog)
	{
		return dialog.valueText;
	}

	public static void setPropertyValue(PropertyNameValueDialog dialog, String propertyValue)
	{
		dialog.propertyValue = propertyValue;
	}

	public static void runValidation(PropertyNameValueDialog dialog)
	{
		dialog.validateInput();
	}

}
