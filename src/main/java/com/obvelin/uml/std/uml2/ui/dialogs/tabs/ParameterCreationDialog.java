/*
 * A status dialog that collects a method parameter's name, type and multiplicity, where
 * multiplicity is the array depth shown as pairs of square brackets after the type. One shared
 * inner listener handles field changes, text edits, focus loss on the type combo and the type
 * field's button press. It revalidates the name or type field, shows the more severe of the two
 * statuses, and keeps the type's bracket suffix in step with the multiplicity. The button opens a
 * type search over the project and may propose a parameter name. Callers read the results through
 * the getters once the dialog is closed.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.jdt.JavaConstants;
import com.obvelin.uml.support.DialogFieldUtil;
import com.obvelin.uml.support.EditableComboField;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.TypeSearchDialog;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.NamingConventions;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.internal.ui.util.PixelConverter;
import org.eclipse.jdt.internal.ui.wizards.NewClassCreationWizard;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IStringButtonAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ParameterCreationDialog extends StatusDialog
{
	/**
	 * Choices offered for array depth; the first one, 0, means a plain non-array type.
	 */
	private static final String[] MULTIPLICITY_VALUES = {"0", "1", "2", "3", "4", "5"};
	
	private StringDialogField nameField;
	
	/**
	 * Latest validation results for name and type, kept between events so each field change can be
	 * combined with the other field's last result.
	 */
	private IStatus nameStatus;
	private EditableComboField typeField;
	private IStatus typeStatus;
	
	private ComboDialogField multiplicityField;
	
	private ParameterFieldListener adapter;

	/**
	 * Names already taken, sorted in the constructor so nameUpdated can binary-search them; a name
	 * found here is rejected.
	 */
	private String[] existingNames= new String[0]; // used for validation
	
	private IProject project;
	
	private MemberTabItem memberTabItem;
	
	public ParameterCreationDialog(Shell parent, MemberTabItem memberTabItem, IProject project, String[] existingNames)
	{
		super(parent);
		setTitle(Messages.getMessage(146));
		
		this.project= project;
		this.existingNames= existingNames;
		this.memberTabItem = memberTabItem;
		
		// Sorts the caller's array in place, because the field refers to that same array and
		// binarySearch in nameUpdated needs this order; a null array throws here.
		Arrays.sort(existingNames);
		// Both statuses start as OK until the first field change is validated.
		nameStatus= new StatusInfo();
		typeStatus= new StatusInfo();
		adapter= new ParameterFieldListener();
		
		nameField= new StringDialogField();
		nameField.setLabelText(Messages.getMessage(148));
		nameField.setFocus();
		nameField.setDialogFieldListener(adapter);
		DialogFieldUtil.setText(nameField, "");
		
		// The type field gets the adapter both as button handler and as field listener; its items
		// are the Java primitives and it starts on the first one.
		typeField= new EditableComboField(SWT.NONE, adapter);
		typeField.setDialogFieldListener(adapter);
		typeField.setHint(Messages.getMessage(948));
		typeField.setLabelText(Messages.getMessage(149));
		typeField.setItems(JavaConstants.PRIMITIVES);
		DialogFieldUtil.setText(typeField, JavaConstants.PRIMITIVES[0]);
		
		multiplicityField = new ComboDialogField(SWT.NONE);
		multiplicityField.setLabelText(Messages.getMessage(150));
		multiplicityField.setItems(MULTIPLICITY_VALUES);
		DialogFieldUtil.setText(multiplicityField, String.valueOf(MULTIPLICITY_VALUES[0]));
	}

	public String getParameterName()
	{
		return nameField.getText();
	}
	
	public String getParameterType()
	{
		return typeField.getText();
	}
	
	/**
	 * Falls back to 0 when the combo text is not an integer, such as an empty string or "x"; a
	 * negative number is returned unchanged.
	 */
	public int getParameterMultiplicity()
	{
		try
		{
			return Integer.parseInt(multiplicityField.getText());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
	
	public void setParameterName(String name)
	{
		DialogFieldUtil.setText(nameField, name);
	}
	
	public void setParameterType(String type)
	{
		DialogFieldUtil.setText(typeField, type);
	}
	
	public void setParameterMultiplicity(int multiplicity)
	{
		DialogFieldUtil.setText(multiplicityField, ""+ multiplicity);
	}
	
	/**
	 * Lays out the three fields in a three-column grid with a 50-character width hint. It then
	 * adds the adapter as modify listener on both combos and as focus listener on the type combo,
	 * which drives the bracket syncing in the inner class.
	 */
	public Control createDialogArea(Composite parent)
	{
		Composite composite= (Composite) super.createDialogArea(parent);
		
		int widthHint= new PixelConverter(parent).convertWidthInCharsToPixels( 50 );
		
		Composite inner= new Composite(composite, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.marginWidth = 0;
		layout.numColumns= 3;		
		inner.setLayout(layout);
		
		nameField.doFillIntoGrid(inner, 3);
		LayoutUtil.setWidthHint(nameField.getTextControl(null), widthHint);
		LayoutUtil.setHorizontalGrabbing(nameField.getTextControl(null));
		
		typeField.doFillIntoGrid(inner, 3);
		LayoutUtil.setWidthHint(typeField.getComboControl(null), widthHint);
		LayoutUtil.setHorizontalGrabbing(typeField.getComboControl(parent));
		typeField.getComboControl(null).addModifyListener(adapter);

		typeField.getComboControl(null).addFocusListener(adapter);
		
		// Passes the type combo to the member tab's installClassAssist.
		memberTabItem.installClassAssist(typeField.getComboControl(null));

		multiplicityField.doFillIntoGrid(inner, 3);
		multiplicityField.getComboControl(null).addModifyListener(adapter);
		
		// Focus goes to the name field through the display, after the dialog area has been built.
		nameField.postSetFocusOnDialogField(parent.getDisplay());
		
		applyDialogFont(composite);
		return composite;
	}
	
	/**
	 * Runs when the type field's button is pressed. The chosen type's fully qualified name gets
	 * one bracket pair per unit of multiplicity, e.g. java.util.List with multiplicity 2 becomes
	 * java.util.List[][]. A name is proposed only when the name field is empty.
	 */
	private void openTypeDialog()
	{
		IType type= chooseType();
		if (type != null)
		{
			String fullyQualifiedName = type.getFullyQualifiedName();
			int multiplicity = 0;
			try
			{
				multiplicity = Integer.parseInt(multiplicityField.getText());
			} 
			catch (NumberFormatException e)
			{
				// do nothing
			}
			DialogFieldUtil.setText(typeField, manageArrayType(fullyQualifiedName, multiplicity));
			if (nameField.getText() == null || nameField.getText().length() == 0)
			{
				// Suggestions take the array dimension into account and avoid names already in
				// existingNames.
				String[] paramNames= NamingConventions.suggestArgumentNames(type.getJavaProject(), type.getPackageFragment().getElementName(), type.getElementName(), multiplicity, existingNames);
				if (paramNames.length > 0)
				{
					String name = paramNames[0];
					// Prefers the first suggestion not ending in a digit, e.g. "list" over
					// "list2"; if every suggestion ends in a digit, the first one is kept.
					for (int j= 0; j < paramNames.length; j++)
					{
						if (paramNames[j].length() > 0 && !Character.isDigit(paramNames[j].charAt(paramNames[j].length() - 1)))
						{
							name = paramNames[j];
							break;
						}
					}
					nameField.setText(name);
				}
			}
		}
	}

	/**
	 * A New Class wizard dialog is created and its container passed to a type search over the
	 * project's Java elements. The wizard dialog is closed on both paths; the first selected type
	 * is returned, or null on cancel.
	 */
	private IType chooseType()
	{
		IWorkbench workbench = UMLPlugin.getDefault().getWorkbench();
		IJavaProject javaProject = JavaCore.create(project);
		IJavaSearchScope scope = SearchEngine.createJavaSearchScope(new IJavaElement[] { javaProject });
		NewClassCreationWizard newClassWizard = new NewClassCreationWizard();
		Shell parentShell = workbench.getActiveWorkbenchWindow().getShell();
		WizardDialog wizardDialog = new WizardDialog(parentShell, newClassWizard);
		wizardDialog.create();
		TypeSearchDialog dialog = new TypeSearchDialog(workbench.getActiveWorkbenchWindow().getShell(), ((INewWizard) newClassWizard).getContainer()
			, 0, scope);
		dialog.setTitle(Messages.getMessage(128));
		dialog.setMessage(Messages.getMessage(127));

		if (dialog.open() == Window.OK)
		{
			wizardDialog.close();
			return (IType) dialog.getFirstResult();
		}
		wizardDialog.close();
		return null;
	}

	/**
	 * Cuts any bracket suffix from typeName and appends multiplicity pairs, e.g. ("int[]", 2)
	 * gives "int[][]" and ("String", 0) gives "String". An empty name gives an empty result. The
	 * cut only happens when "[]" is found after index 0, so a name starting with "[]" is kept
	 * whole.
	 */
	private String manageArrayType(String typeName, int multiplicity)
	{
		String result = "";
		if (!typeName.equals(""))
		{
			String type = "";
			int index = typeName.indexOf("[]");
			if (index > 0)
			{
				type = typeName.substring(0, index);
			}
			else
			{
				type = typeName;
			}
			StringBuffer typeWithSquareBrackets = new StringBuffer();
			for (int i = 0; i < multiplicity; i++)
			{
				typeWithSquareBrackets.append("[]");
			}
			result = type + typeWithSquareBrackets.toString();
		}
		return result;
	}

	/**
	 * JDT's field-name check runs first, and its status is returned when it is not OK. Otherwise
	 * an empty name, or one already in existingNames, is marked as an error.
	 */
	private IStatus nameUpdated()
	{
		String name= nameField.getText();
		IStatus validationStatus= JavaConventions.validateFieldName(name);
		if (validationStatus.isOK())
		{
			StatusInfo status= new StatusInfo();
			if (name.length() == 0)
			{
				status.setError(Messages.getMessage(151));
			}
			else if (Arrays.binarySearch(existingNames, name) >= 0)
			{
				status.setError(Messages.formatMessage( 134, name));
			}
			return status;
		}
		else
		{
			return validationStatus;
		}
	}
	
	/**
	 * Only empty type text is an error; any other text passes, even when it names no known type.
	 */
	private StatusInfo typeUpdated()
	{
		StatusInfo status= new StatusInfo();
		String name= typeField.getText();

		if (name.length() == 0)
		{
			status.setError(Messages.getMessage(152));
		}
		return status;
		
	}
	
	private StatusInfo multiplicityUpdated()
	{
		return new StatusInfo();
	}

	/**
	 * One instance serves every field: button presses, dialog field changes, combo text edits and
	 * focus loss on the type combo.
	 */
	private class ParameterFieldListener extends FocusAdapter implements IDialogFieldListener, IStringButtonAdapter,
		ModifyListener
	{

		public void changeControlPressed(DialogField field)
		{
			openTypeDialog();
		}

		/**
		 * Revalidates only the field that changed, then shows the more severe of the stored type
		 * and name statuses.
		 */
		public void dialogFieldChanged(DialogField field)
		{
			if (field == nameField)
			{
				nameStatus= nameUpdated();
			} else if (field == typeField)
			{
				typeStatus= typeUpdated();
			} else if (field == multiplicityField)
			{
				typeStatus= multiplicityUpdated();
			}
			updateStatus(StatusUtil.getMoreSevere(typeStatus, nameStatus));
		}

		/**
		 * Edits in the type combo add brackets only while none are typed yet. Edits in the
		 * multiplicity combo rewrite the type's bracket suffix, e.g. "int[]" becomes "int[][][]"
		 * when multiplicity changes to 3.
		 */
		public void modifyText(ModifyEvent e)
		{
			if (e.widget == typeField.getComboControl(null))
			{
				setTypeMultiplicity();
			} 
			else 
			{
				String typeName = typeField.getText();
				int multiplicity = 0;
				try
				{
					multiplicity = Integer.parseInt(multiplicityField.getText());
				} 
				catch (NumberFormatException nfe)
				{
					// do nothing
				}
				
				typeField.setTextWithoutUpdate(manageArrayType(typeName, multiplicity));
			}
		}

		public void focusLost(FocusEvent e)
		{
			setTypeMultiplicity();
		}

		/**
		 * With multiplicity 2 and type "int" the type becomes "int[][]". A type that already
		 * contains "[]", or a multiplicity of 0 or one that cannot be parsed, leaves the text as
		 * it is.
		 */
		private void setTypeMultiplicity()
		{
			int multiplicity = 0;
			try
			{
				multiplicity = Integer.parseInt(multiplicityField.getText());
			} 
			catch (NumberFormatException nfe)
			{
				// do nothing
			}
			String typeName = typeField.getText();
			if (multiplicity > 0 && typeName.indexOf("[]") == -1)
			{
				typeField.setText(manageArrayType(typeName, multiplicity));
			}
		}


	}
}
