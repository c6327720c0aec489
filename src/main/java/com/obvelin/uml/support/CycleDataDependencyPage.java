/*
 * Wizard page that shows dependency kinds in a checked tree; the checked items become the selected
 * cycles. For classifier-level cycles it adds a warning row above the tree and leaves only the
 * import dependency checked. The page counts as complete once anything is checked, but it never
 * offers a next page or finishing by itself.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.CycleType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CycleDataDependencyPage extends DependencySelectionPage {
	private final CycleType cycleType;

	public CycleDataDependencyPage(CycleType cycleType) {
		this.cycleType = cycleType;
		setTitle(CycleDataMessages.NewCycleDataDependencyPage_Title);
		setMessage(CycleDataMessages.NewCycleDataDependencyPage_Messages);
	}

	@Override
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		GridLayout topLayout = new GridLayout();
		// Five columns match the warning group's horizontal span of five, so the warning fills a
		// whole row.
		topLayout.numColumns = 5;
		topLayout.marginLeft = 3;
		topLayout.marginRight = 3;
		control.setLayout(topLayout);
		control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		if (CycleType.CLASSIFIER_LEVEL.equals(cycleType)) {
			createCycleWarning(control);

		}

		// The contents are added after the optional warning, so the warning appears at the top.
		createContents(control);
		setControl(control);
	}

	private void createCycleWarning(Composite control) {
		Composite warningGroup = new Composite(control, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		warningGroup.setLayout(layout);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 5;
		warningGroup.setLayoutData(layoutData);
		Label imageControl = new Label(warningGroup, SWT.NONE);
		imageControl.setImage(ImageProvider.getImage(ImageProvider.WARNING));
		Label label = new Label(warningGroup, SWT.NONE);
		label.setText(CycleDataMessages.Classifier_cycle_at_level_warning);
	}

	@Override
	public Composite createContents(Composite topGroup) {
		// create group
		Composite rc = super.createContents(topGroup);

		if (CycleType.CLASSIFIER_LEVEL.equals(cycleType)) {
			// only the import dependency stays checked
			treeViewer.setAllChecked(false);
			treeViewer.setChecked("Obvelin::Import", true);//$NON-NLS-1$
		}

		return rc;
	}

	@Override
	public void setVisible(boolean visible) {
		// Only the control's visibility changes; the superclass setVisible is not called.
		getControl().setVisible(visible);
	}

	public boolean canFlipToNextPage() {
		return false;
	}

	@Override
	public boolean isPageComplete() {
		return !getCheckedItems().isEmpty();
	}

	/** The checked dependency kinds. */
	public List getSelectedCycles() {
		// Returns a new list, so callers can change it without touching the tree's checked items.
		return new ArrayList(getCheckedItems());
	}

	public boolean canFinish() {
		return false;
	}
}
