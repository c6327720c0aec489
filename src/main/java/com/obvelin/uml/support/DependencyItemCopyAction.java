/*
 * Clipboard copy action that turns the selected dependency view items into tab-separated text, one
 * line per item, with children indented one tab deeper than their parent. The constructor keeps
 * only DependencyView.Item entries. It disables the action when none remain or when the view has
 * no viewer.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.dependency.IAccessPoint;
import com.obvelin.uml.std.external.DependencyView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DependencyItemCopyAction extends ClipboardCopyAction {

	private Object[] items;

	private final DependencyLabelProvider labelProvider = new DependencyLabelProvider();

	public final DependencyView view;

	public DependencyItemCopyAction(DependencyView view, Object[] items) {
		super(DependencyView.getActionContext(view));
		this.view = view;

		List selection = new ArrayList(items == null ? 0 : items.length);

		if (items != null && DependencyView.getViewer(view) != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] instanceof DependencyView.Item) {
					selection.add(items[i]);
				}
			}
			// Items are kept only when the view has a viewer; otherwise the field stays null and
			// the action stays disabled.
			this.items = selection.toArray();

			setEnabled(!selection.isEmpty());
		} else {
			setEnabled(false);
		}
	}

	public String getCopyText() {
		if (items.length == 0) {
			return null;
		}

		StringBuffer text = new StringBuffer(200);

		try {
			appendItems(items, "", text); //$NON-NLS-1$
		} catch (InterruptedException e) {
			// An interruption while waiting on the worker ends the copy, and the exception text is
			// appended after whatever was already written.
			text.append(e.toString());
		}

		return text.toString();
	}

	private void appendItems(Object[] items2, String indent, StringBuffer buffer) throws InterruptedException {
		for (int i = 0; i < items2.length; i++) {
			// Each item line has three label columns, each prefixed by the current indent and
			// separated by tabs.
			buffer.append(indent).append(labelProvider.getColumnText(items2[i], 0)).append('\t');
			buffer.append(indent).append(labelProvider.getColumnText(items2[i], 1)).append('\t');
			buffer.append(indent).append(labelProvider.getColumnText(items2[i], 2));

			Object[] children = DependencyView.getViewer(view).getFilteredChildren(items2[i]);

			// Leaf items of the nature-level container type also list their access point offsets,
			// for example "Offset 12, 40".
			if (children.length == 0
					&& ((DependencyView.Item) items2[i])
							.getType() == DependencyView.Item.NATURE_LEVEL_CONTAINER) {
				Collection locations = DependencyView.getAccessPoints(view, (DependencyView.Item) items2[i]);

				if (locations != null && !locations.isEmpty()) {
					buffer.append('\t').append("Offset "); //$NON-NLS-1$

					for (Iterator it = locations.iterator(); it.hasNext();) {
						IAccessPoint location = (IAccessPoint) it.next();

						buffer.append(location.getOffset());

						if (it.hasNext()) {
							buffer.append(", "); //$NON-NLS-1$
						}
					}
				}
			}

			buffer.append('\n');

			// wait until the top level container has been processed
			if (((DependencyView.Item) items2[i]).getType() == DependencyView.Item.TOP_LEVEL_CONTAINER) {
				DependencyView.getWorker(view).join();
			}

			// Recurses with one more tab of indent, so the children appear under their parent.
			appendItems(children, indent + '\t', buffer);
		}
	}
}
