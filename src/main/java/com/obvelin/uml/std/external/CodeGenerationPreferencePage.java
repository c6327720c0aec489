/*
 * Workbench preference page that embeds a CodeTemplateConfigurationBlock and stores settings in
 * the standard UML plugin's preference store. createContents builds a padded composite and lets
 * the block fill it. OK and Restore Defaults go to the block first and then to the base page, and
 * a block that refuses OK keeps the page open. Status reports from the block decide whether the
 * page is valid and appear in its status line.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.support.CodeTemplateConfigurationBlock;
import com.obvelin.uml.std.UMLStandardPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.internal.ui.wizards.IStatusChangeListener;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class CodeGenerationPreferencePage extends PreferencePage implements IWorkbenchPreferencePage, IStatusChangeListener {

	private CodeTemplateConfigurationBlock codeTemplateConfigurationBlock;

	public CodeGenerationPreferencePage() {
		// The page reads and writes this plugin's preference store rather than a default one.
		setPreferenceStore(UMLStandardPlugin.getDefault().getPreferenceStore());
		setTitle("PreferencesMessages.CodeGenerationPreferencePage.title");
		codeTemplateConfigurationBlock= new CodeTemplateConfigurationBlock();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void init(IWorkbench workbench) {
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Runs after super.createControl, because getControl() is only set once the base page has
		// built its control; this attaches a JDT help context to the page.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "org.eclipse.jdt.ui.code_manipulation_preference_context");
	}	
	
	/**
	 * {@inheritDoc}
	 */
	public Control createContents(Composite parent) {
		// Must come before the block builds its controls so that dialog-unit sizes can be
		// converted to pixels.
		initializeDialogUnits(parent);

		Composite composite= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.marginHeight= 5;
		layout.marginWidth= 5;
		composite.setLayout(layout);
		GridData gridData= new GridData();
		gridData.horizontalAlignment= GridData.FILL;
		composite.setLayoutData(gridData);

		codeTemplateConfigurationBlock.createContent(composite);
		// Applied after the block has added its controls so they get the dialog font as well.
		Dialog.applyDialogFont(composite);
		return composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
		// If the block refuses, the base performOk is skipped and false keeps the dialog open.
		if (! codeTemplateConfigurationBlock.performOk()) {
			return false;
		}
			
		return super.performOk();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performDefaults()
	 */	
	@Override
	public void performDefaults() {
		// The block restores its defaults before the base page handles its own.
		codeTemplateConfigurationBlock.performDefaults();
		super.performDefaults();
	}

	/**
	 * {@inheritDoc}
	 */
	public void statusChanged(IStatus status) {
		// Only a status matching ERROR makes the page invalid; warnings and info keep it valid but
		// still show in the status line.
		setValid(!status.matches(IStatus.ERROR));
		StatusUtil.applyToStatusLine(this, status);
	}

}
