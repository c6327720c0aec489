/*
 * Resizable title-area dialog that lists the explorer view's projects with checkboxes and allows
 * OK only when exactly one is checked. Every check change reruns validateSelection, and so does
 * the creation of the buttons; it enables or disables OK and sets the error text. When OK is
 * pressed, the checked project is stored, and the caller reads it afterwards through the static
 * getSelectedProject.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ProjectSelectionDialog extends TitleAreaDialog {

	private CheckboxTreeViewer projectViewer;
	private IProject selectedProject;

	/**
	 * Gives access to the explorer view whose projects fill the viewer.
	 */
	public final RefreshCyclesAction refreshAction;

	public ProjectSelectionDialog(RefreshCyclesAction refreshAction) {
		super(UMLPlugin.getActiveShell());
		this.refreshAction = refreshAction;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	public Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, parent.getStyle());
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		projectViewer = new ProjectCheckboxViewer(composite, SWT.BORDER | SWT.MULTI);
		projectViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		projectViewer.setContentProvider(new CollectionContentProvider(this));
		projectViewer.setLabelProvider(new ProjectLabelProvider(this));
		// The input is the view's project collection, shown through CollectionContentProvider and
		// ProjectLabelProvider.
		projectViewer.setInput(RefreshCyclesAction.getExplorerView(refreshAction).getProjects());
		projectViewer.addCheckStateListener(new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				validateSelection();
			}
		});
		
		return composite;
	}
	
	@Override
	public void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Validation has to wait until the OK button exists, because validateSelection calls
		// getButton. Nothing is checked at first, so OK starts disabled.
		validateSelection();
	}

	/**
	 * Exactly one checked project enables OK and clears the error. Two or more, or none, each show
	 * their own error message.
	 */
	private void validateSelection() {
		final Object[] checkedProjects = projectViewer.getCheckedElements();
		final boolean isValidSelection = (checkedProjects.length == 1);
		getButton(IDialogConstants.OK_ID).setEnabled(isValidSelection);
		if (isValidSelection) {
			setErrorMessage(null);
		} else if (checkedProjects.length > 1) {
			setErrorMessage(CycleDataMessages.RefreshAction_Dialog_message_error_more);
		} else {
			setErrorMessage(CycleDataMessages.RefreshAction_Dialog_message_error_less);
		}
	}
	
	/**
	 * Expects at least one checked element. It is only reached from okPressed, and
	 * validateSelection enables OK only when exactly one project is checked.
	 */
	private IProject getCheckedProject() {
		final Object[] checked = projectViewer.getCheckedElements();
		return (IProject) checked[0];
	}
	
	@Override
	public void okPressed() {
		// Stored before super.okPressed closes the dialog, because the viewer cannot be queried
		// once its widgets are disposed.
		setSelectedProject(getCheckedProject());
		super.okPressed();
	}

	private void setSelectedProject(IProject selectedProject) {
		this.selectedProject = selectedProject;
	}

	private IProject getSelectedProject() {
		return selectedProject;
	}

	/**
	 * Used by RefreshCyclesAction after open() returns OK; it returns null if OK was never
	 * pressed.
	 */
	public static IProject getSelectedProject(ProjectSelectionDialog dialog) {
		return dialog.getSelectedProject();
	}
	
}
