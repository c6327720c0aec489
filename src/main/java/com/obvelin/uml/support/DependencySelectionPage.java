/*
 * Shows the fixed list of dependency kinds as a flat checkbox tree, with every kind checked when
 * the page is created, and reports the checked kinds to the wizard. getCheckedItems may be called
 * before the control exists. In that case every kind counts as checked, which matches the tree's
 * initial state.
 */
package com.obvelin.uml.support;

import java.util.Arrays;
import java.util.Collection;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page to check the dependency kinds (stereotype qualified names) an analysis follows; all are checked at
 * first.
 */
public class DependencySelectionPage extends WizardPage {

	/**
	 * The order here is the order shown in the tree; DiagramOptionsProvider also reads this array
	 * as the full set of kinds.
	 */
	public static final String[] DEPENDENCY_KINDS = { "Obvelin::Import", "Obvelin::Access", "Obvelin::Implement", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"Obvelin::Realization", "Standard::Call", "Standard::Create", "Standard::Send", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"Standard::Instantiate", "Standard::Derive" }; //$NON-NLS-1$ //$NON-NLS-2$

	protected CheckboxTreeViewer treeViewer;

	public DependencySelectionPage() {
		super("DependencySelectionPage"); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		setControl(createContents(parent));
	}

	public Composite createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new org.eclipse.swt.layout.GridLayout());
		GridData data = new GridData(GridData.FILL_BOTH);
		// A span of five takes effect only when the parent uses a grid layout with that many
		// columns.
		data.horizontalSpan = 5;
		composite.setLayoutData(data);
		treeViewer = new CheckboxTreeViewer(composite, SWT.BORDER);
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		treeViewer.setContentProvider(new KindContentProvider());
		treeViewer.setLabelProvider(new LabelProvider());
		treeViewer.setInput(DEPENDENCY_KINDS);
		treeViewer.setAllChecked(true);
		treeViewer.addCheckStateListener(event -> setPageComplete(isPageComplete()));
		return composite;
	}

	/** The checked kinds; all kinds before the page is shown. */
	public Collection getCheckedItems() {
		if (treeViewer == null)
			return Arrays.asList(DEPENDENCY_KINDS);
		// Only the kinds that are checked at this moment are listed; if the user unchecks all of
		// them, the list is empty.
		return Arrays.asList(treeViewer.getCheckedElements());
	}

	/**
	 * Each kind is a root with no children, so the tree behaves as a flat checkbox list;
	 * ArrayContentProvider splits the array input into those roots.
	 */
	private static final class KindContentProvider extends ArrayContentProvider implements ITreeContentProvider {
		public Object[] getChildren(Object parentElement) {
			return new Object[0];
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			return false;
		}
	}
}
