/*
 * A small dialog for picking or typing a stereotype from a sorted list of names. OK is enabled
 * only while the combo text is non-empty. createDialogArea builds the combo and hooks a listener
 * that copies each change into value. getValue returns that text, or an empty string if nothing
 * was ever entered.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.support.AbstractDialog;

import java.util.Arrays;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class StereotypeValueDialog extends AbstractDialog
{
	private String value;
	
	private ComboDialogField stereotype;
	private String[] values;
	
	public StereotypeValueDialog(String[] typeNames)
	{
		super(UMLPlugin.getActiveShell());
		// Sorts the caller's array in place before it becomes the combo's items.
		Arrays.sort(typeNames);
		this.values= typeNames;
	}
	
	public Control createDialogArea(Composite parent)
	{
		setTitle("Add a stereotype");
		setMessage(null);
		
		Composite control= (Composite) super.createDialogArea(parent);
		
		Composite inner = new Composite(control,SWT.NONE);
		GridLayout grid = new GridLayout();
		grid.numColumns = 2;
		grid.marginHeight = 5;
		grid.marginWidth = 5;
		inner.setLayout(grid);
		inner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		
		createControls(inner);
		addListener();
		
		getShell().setText("Add");
		
		return inner;
	}

	/**
	 * OK starts disabled, and checkValidity enables it later. The button bar is built after the
	 * dialog area, so until then checkValidity finds no OK button and does nothing.
	 */
	public Control createButtonBar(Composite parent)
	{
		Control control = super.createButtonBar(parent);
		
		Button ok = getButton(IDialogConstants.OK_ID);
		
		ok.setEnabled(false);

		return control;
	}

	private void addListener()
	{
		stereotype.setDialogFieldListener(new IDialogFieldListener()
		{
			public void dialogFieldChanged(DialogField field)
			{
				value = stereotype.getText();
				checkValidity();
			}
		});
	}
	
	private void checkValidity()
	{
		Button button = getButton(IDialogConstants.OK_ID);
		if (button != null)
		{
			// Only empty text disables OK; any other text enables it, even whitespace.
			button.setEnabled(stereotype.getText().equals("")? false: true);
		}
	}

	private void createControls(Composite parent)
	{
		stereotype = new ComboDialogField(SWT.DROP_DOWN);
		
		stereotype
		.setLabelText("");
		
		stereotype.setItems(values);
		stereotype.doFillIntoGrid(parent, 2);
		LayoutUtil.setHorizontalGrabbing(stereotype.getComboControl(parent));
		stereotype.setFocus();
	}

	public String getValue()
	{
		return value == null ? "" : value;
	}
}
