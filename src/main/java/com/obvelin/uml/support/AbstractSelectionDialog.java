package com.obvelin.uml.support;

import java.util.Arrays;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * A dialog that shows a tree with check boxes; its result is the checked elements.
 */
public abstract class AbstractSelectionDialog extends SelectionDialog {
	private ITreeContentProvider treeContentProvider;
	private ILabelProvider treeLabelProvider;
	private Object treeInput;
	private CheckableTreeViewer treeViewer;
	private CheckTreeNode checkedRoot;

	public AbstractSelectionDialog(Shell parentShell, String message) {
		super(parentShell);
		setMessage(message);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public void setTreeContentProvider(ITreeContentProvider provider) {
		this.treeContentProvider = provider;
	}

	public void setTreeLabelProvider(ILabelProvider provider) {
		this.treeLabelProvider = provider;
	}

	public void setTreeInput(Object input) {
		this.treeInput = input;
	}

	public CheckableTreeViewer getTreeViewer() {
		return treeViewer;
	}

	public CheckableTreeViewer createTreeViewer(Composite parent) {
		return new CheckedTreeSupport(parent);
	}

	/** The area below the tree, for the subclass's buttons. */
	public Composite createSelectionArea(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(1, false));
		return area;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		createMessageArea(area);
		treeViewer = createTreeViewer(area);
		treeViewer.setContentProvider(treeContentProvider);
		treeViewer.setLabelProvider(treeLabelProvider);
		treeViewer.setInput(treeInput);
		treeViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				onCheckStateChanged(event);
			}
		});
		treeViewer.expandAll();
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 400;
		data.heightHint = 300;
		treeViewer.getControl().setLayoutData(data);
		createSelectionArea(area);
		return area;
	}

	@Override
	protected void okPressed() {
		setResult(Arrays.asList(treeViewer.getCheckedElements()));
		checkedRoot = new CheckTreeNode(treeInput);
		addChecked(checkedRoot, treeContentProvider.getElements(treeInput));
		super.okPressed();
	}

	/** Called when an item is checked or unchecked. */
	public void onCheckStateChanged(CheckStateChangedEvent event) {
	}

	/** Adds the checked elements under the node; a checked element under unchecked ones goes to the nearest checked one. */
	private void addChecked(CheckTreeNode node, Object[] elements) {
		for (int i = 0; i < elements.length; i++) {
			CheckTreeNode child = node;
			if (treeViewer.getChecked(elements[i])) {
				child = new CheckTreeNode(elements[i]);
				node.getChildren().add(child);
			}
			addChecked(child, treeContentProvider.getChildren(elements[i]));
		}
	}

	/** The checked elements as a tree under the input, once OK was pressed. */
	public CheckTreeNode getCheckedRoot() {
		return checkedRoot;
	}

	public CheckTreeNode getRootNode() {
		return checkedRoot;
	}

	public void setContentProvider(ITreeContentProvider provider) {
		setTreeContentProvider(provider);
	}

	public void setLabelProvider(ILabelProvider provider) {
		setTreeLabelProvider(provider);
	}

	public void setInput(Object input) {
		setTreeInput(input);
	}

	public Object getInput() {
		return treeInput;
	}

	/** Shows the types as a tree, member types under their enclosing types. */
	public void setInputTypes(IType[] types) {
		setTreeInput(new TypeTreeModel(types));
	}
}
