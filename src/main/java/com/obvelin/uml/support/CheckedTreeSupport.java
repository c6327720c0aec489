/*
 * Makes a check-box click on a tree item propagate: the item's grayed state is cleared, every
 * descendant takes the item's checked state, and the item's parent is passed to updateParents.
 */
package com.obvelin.uml.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A check box tree where checking an item checks its children and updates its parents.
 */
public class CheckedTreeSupport extends CheckableTreeViewer {

	public CheckedTreeSupport(Composite parent) {
		super(parent);
		getTree().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Plain selection clicks leave the check states alone.
				if (e.detail == SWT.CHECK) {
					TreeItem item = (TreeItem) e.item;
					item.setGrayed(false);
					checkChildren(item);
					updateParents(item.getParentItem());
				}
			}
		});
	}

	/**
	 * The recursion goes depth first through all descendants and stops at items with no children.
	 */
	public void checkChildren(TreeItem parent) {
		TreeItem[] children = parent.getItems();
		for (int i = 0; i < children.length; i++) {
			children[i].setChecked(parent.getChecked());
			checkChildren(children[i]);
		}
	}

	public void updateParents(TreeItem item) {
	}
}
