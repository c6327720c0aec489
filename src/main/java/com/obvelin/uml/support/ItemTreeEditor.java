/*
 * Builds a two-column composite with a checkbox tree of ModelNode elements on the left and an
 * attribute table on the right. Construction first prunes elements with no same-named template
 * counterpart and records each kept node's template in sourceMap. The tree's context menu reads
 * that map to offer the template's children as copies. It also offers template roots not yet
 * present, move up/down and delete. Selecting a node fills the table with its attributes, which
 * CellEditListener edits. Check changes, cell edits and every menu action set the modified flag
 * that callers read through isModified.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ItemTreeEditor extends Composite {

	private CheckboxTreeViewer treeViewer;
	private static final int TREE_HEIGHT_ROWS = 30;
	private Table table;
	private boolean modified = false;
	private Font font;
	private IProject project;
	/**
	 * Maps each tree node to the template node it mirrors. It is filled by syncElements and by the
	 * copy and template actions. addCopySubmenu looks up the selected node here to find what it
	 * may copy.
	 */
	private Map sourceMap = new HashMap();
	/**
	 * The node currently shown in the table. It lets a repeated selection of the same node skip
	 * rebuilding the table.
	 */
	private ModelNode selectedElement;
	private TableEditor tableEditor;
	/**
	 * Sentinel input for the viewer. The content provider recognises it by equals and answers with
	 * the root elements.
	 */
	private final Object treeInput = new ArrayList();
	private TypedNamedItem[] templates;
	/**
	 * The caller's list itself, edited in place by pruning, template adds, moves and deletes.
	 */
	private List rootElements;

	public ItemTreeEditor(Composite parent, List rootElements,
			TypedNamedItem[] templates) {
		super(parent, SWT.NONE);
		this.rootElements = rootElements;
		this.templates = templates;
		// A copy is iterated because syncElements may remove entries from rootElements while it
		// walks them.
		syncElements(Arrays.asList(getTemplates()), new ArrayList(
				rootElements));
		GridLayout gd = new GridLayout();
		// Two equal columns: the tree in the first and the table panel in the second.
		gd.numColumns = 2;
		gd.makeColumnsEqualWidth = true;
		setLayout(gd);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		createTree(this);
		createTablePanel(this);
	}

	// ---------- Widget Initializations -----------------

	private void createTree(Composite parent) {

		treeViewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.getTree().setFont(font);
		// Height hint based on the number of rows in the tree
		GridData gd = new GridData(GridData.FILL_BOTH);
		// When a hint is needed it is 30 rows times the font height, e.g. 30 × 9 = 270.
		if (DisplayUtil.needsHeightHint(parent)) {
			gd.heightHint = computeHeightHint(treeViewer.getTree(),
					TREE_HEIGHT_ROWS);
		}
		treeViewer.getTree().setLayoutData(gd);

		treeViewer.addTreeListener(new ITreeViewerListener() {
			public void treeCollapsed(TreeExpansionEvent event) {
			}

			public void treeExpanded(TreeExpansionEvent event) {
				// Newly expanded items are built without check marks from the model, so the whole
				// tree's checks are reapplied from isEnabled.
				refreshCheckStates(treeViewer.getTree().getItems());
			}

		});

		treeViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				((ModelNode) event.getElement()).setEnabled(event.getChecked());
				setModified(true);
			}
		});

		treeViewer.addPostSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				ModelNode selected = (ModelNode) ((StructuredSelection)event.getSelection()).getFirstElement();
				// A repeated selection is ignored, because rebuilding the table would dispose a
				// cell editor that is open.
				if (selected != selectedElement) {
					selectedElement = selected;
					populateTable(selected);
				}
			}
		});

		createContextMenu();

		// populate the tree viewer
		initTree();

	}

	private void createContextMenu() {
		// create the menu manager
		MenuManager menuMgr = new MenuManager("a", "a"); //$NON-NLS-1$ //$NON-NLS-2$
		// The menu is cleared and rebuilt from the current selection each time it opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				fillContextMenu(mgr);
			}
		});
		Tree tree = treeViewer.getTree();
		// create the actual menu
		Menu menu = menuMgr.createContextMenu(tree);
		tree.setMenu(menu);
	}

	private void createTablePanel(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout gd = new GridLayout();
		gd.marginHeight = 0;
		gd.marginWidth = 0;
		panel.setLayout(gd);
		panel.setBackground(UIColors.PANEL_BACKGROUND);

		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		data.horizontalSpan = 1;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		panel.setLayoutData(data);

		createTable(panel);
	}

	private void createTable(Composite parent) {
		table = new Table(parent, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		table.setLayoutData(gd);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableLayout layout = new TableLayout();
		table.setLayout(layout);

		TableColumn column = new TableColumn(table, SWT.NONE);
		layout.addColumnData(new ColumnWeightData(50, true));
		column.setText(ResourceMessages.getMessageById(19));

		column = new TableColumn(table, SWT.NONE);
		layout.addColumnData(new ColumnWeightData(50, true));
		column.setText(ResourceMessages.getMessageById(20));

		// pack the columns
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumn(i).pack();
		}
		tableEditor = new TableEditor(table);
		// CellEditListener reaches the table and tableEditor through the package getters, so both
		// exist before it is added.
		table.addSelectionListener(new CellEditListener(this));
		table.addControlListener(new ControlAdapter() {

			public void controlResized(ControlEvent e) {
				TableColumn[] cols = getTable().getColumns();

				// Splits the inner width evenly. For example, a 402-pixel table with a 1-pixel
				// border gives 400, so each column is 200.
				int width = getTable().getBounds().width- 2 * getTable().getBorderWidth();
				for (int i = 0; i < cols.length; i++) {
					cols[i].setWidth(width / 2);
				}
			}
		});

	}

	// ------------ Private Methods -------------------

	/**
	 * Helper method to compute a height hint based on row height and number of
	 * rows for a Tree or Table.
	 */
	private static int computeHeightHint(Control c, int heightHint) {
		// Uses the first font entry's height, or 10 when the font reports none. 30 rows at the
		// default height gives 300.
		FontData fd[] = c.getFont().getFontData();
		int fontHeight = 10;
		if (fd.length > 0) {
			fontHeight = fd[0].getHeight();
		}
		return heightHint * fontHeight;
	}

	private ModelNode getSelectedElement() {
		// Reads the tree widget directly and takes only the first selected item; with none it
		// yields null.
		TreeItem selected[] = treeViewer.getTree().getSelection();
		if (selected.length == 0)
			return null;
		return (ModelNode) selected[0].getData();
	}

	/**
	 * @return the templates
	 */
	private TypedNamedItem[] getTemplates() {
		return this.templates;
	}

	/**
	 * @return the rootElements
	 */
	private List getRootElements() {
		return this.rootElements;
	}

	/**
	 * Recursively matches elements to template nodes by name. An element with no match is removed
	 * from its parent's children, or from the root list if it has no parent. A matched element is
	 * recorded in sourceMap, and its children are checked against the match's children. For
	 * example, templates [A, B] and elements [A, C] remove C and keep A, then check A's children
	 * against template A's children.
	 */
	private void syncElements(List templateElements, List elements) {
		Iterator e = elements.iterator();
		while (e.hasNext()) {
			ModelNode next = (ModelNode) e.next();
			ModelNode match = ModelNode.findByName(templateElements, next
					.getName());
			if (match == null) {
				ModelNode parent = next.getParent();
				if (parent == null) {
					getRootElements().remove(next);
				} else {
					parent.getChildren().remove(next);
				}
			} else {
				sourceMap.put(next, match);
				// A copy of the children is passed because the recursive call may remove from the
				// live list.
				syncElements(match.getChildren(), new ArrayList(next.getChildren()));
			}
		}
	}

	private void populateTable(ModelNode selected) {
		TableItem tableItem = null;
		Control editor;

		// Any open cell editor is disposed first; otherwise the Text would stay over a row that
		// removeAll deletes.
		editor = tableEditor.getEditor();
		if (editor != null) {
			editor.dispose();
		}

		table.removeAll();

		if (selected == null) {
			return;
		}

		// A copy is sorted by label so the node's own attribute order is left untouched.
		List attributes = new ArrayList(selected.getAttributes());
		Collections.sort(attributes, AttributeDefinition.BY_LABEL);

		Iterator iter = attributes.iterator();

		while (iter.hasNext()) {
			AttributeDefinition attribute = (AttributeDefinition) iter.next();
			tableItem = new TableItem(table, SWT.WRAP);
			tableItem.setData(attribute);
			tableItem.setText(0, attribute.getLabel());
			tableItem.setText(1, (String)attribute.getValue());
			tableItem.setChecked(attribute.isUsed());
		}
	}

	private void initTree() {

		treeViewer.setContentProvider(createContentProvider());
		treeViewer.setLabelProvider(new LabelProvider());
		treeViewer.setInput(treeInput);
		treeViewer.expandAll();
		// Check marks are not supplied by the content provider, so after expanding everything they
		// are set from each node's isEnabled.
		refreshCheckStates(treeViewer.getTree().getItems());
	}

	private void refreshCheckStates(final TreeItem items[]) {
		for (int i = 0; i < items.length; i++) {
			TreeItem treeItem = items[i];
			treeItem.setChecked(((ModelNode) treeItem.getData()).isEnabled());
			refreshCheckStates(treeItem.getItems());
		}
	}

	private IContentProvider createContentProvider() {
		return new TreeContentProvider() {
			public Object[] getChildren(Object element) {
				// The sentinel input yields the root list, a node yields its children, and
				// anything else yields null.
				if (element.equals(treeInput)) {
					return getRootElements().toArray();
				}
				if (element instanceof ModelNode) {
					return ((ModelNode) element).getChildren().toArray();
				}
				return null;
			}

			public Object getParent(Object element) {
				// No parent lookup is provided. Menu actions find parents through
				// ModelNode.getParent instead.
				return null;
			}
		};
	}

	private void fillContextMenu(IMenuManager manager) {
		final ModelNode node = getSelectedElement();
		// With nothing selected, only new template roots can be added.
		if (node == null) {
			// nothing selected
			addTemplateSubmenu(manager);
			return;
		}
		// A typed node also gets the template submenu, alongside copy, move and delete.
		if (node instanceof TypedNamedItem) {
			addTemplateSubmenu(manager);
		}
		addCopySubmenu(manager, node);
		addMoveActions(manager, node);
		addDeleteAction(manager, node);
	}

	private void addDeleteAction(IMenuManager manager, final ModelNode node) {
		manager.add(new Separator());
		Action action;
		action = new Action(ResourceMessages.getMessageById(48)) {
			public void run() {
				// The node is removed from its parent's children, or from the root list for a
				// top-level node, and then from the viewer.
				ModelNode parentNode = node.getParent();
				if (parentNode == null) {
					getRootElements().remove(node);
				} else {
					parentNode.getChildren().remove(node);
				}
				treeViewer.remove(node);
				setModified(true);
			}
		};
		action.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_TOOL_DELETE));
		action.setDisabledImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_TOOL_DELETE_DISABLED));			
		manager.add((action));
	}

	private void addMoveActions(IMenuManager manager, final ModelNode node) {
		List list;
		manager.add(new Separator());
		ModelNode parent = node.getParent();
		if (parent == null) {
			list = getRootElements();
		} else {
			list = parent.getChildren();
		}
		// The enablement is fixed when the menu is built. In a list of three, index 0 disables up
		// and index 2 disables down.
		boolean enableUp = list.indexOf(node) != 0;
		boolean enableDown = list.indexOf(node) != list.size() - 1;
		Action action = new Action(ResourceMessages.getMessageById(52)) {

			public void run() {
				List list;
				ModelNode parent = node.getParent();
				if (parent == null) {
					list = getRootElements();
				} else {
					list = parent.getChildren();
				}
				int index = list.indexOf(node);
				// This covers both the first position and a node no longer in the list (-1).
				if (index <= 0)
					return;
				// Swaps with the previous sibling. For example, C at index 2 in [A, B, C] gives
				// [A, C, B].
				list.set(index, list.get(index - 1));
				list.set(index - 1, node);
				treeViewer.refresh();
				setModified(true);
			}

		};
		action.setImageDescriptor(UmlIcons.moveUpIcon);
		action.setEnabled(enableUp);
		manager.add(action);
		action = new Action(ResourceMessages.getMessageById(53)) {

			public void run() {
				List list;
				ModelNode parent = node.getParent();
				if (parent == null) {
					list = getRootElements();
				} else {
					list = parent.getChildren();
				}
				int index = list.indexOf(node);
				// The last node cannot move down. A missing node (-1) is skipped below.
				if (index == list.size() - 1) {
					return;
				}
				if (index > -1) {
					list.set(index, list.get(index + 1));
					list.set(index + 1, node);
					treeViewer.refresh();
					setModified(true);
				}
			}
		};
		action.setImageDescriptor(UmlIcons.moveDownIcon);
		action.setEnabled(enableDown);
		manager.add(action);
	}

	private void addCopySubmenu(IMenuManager manager, final ModelNode node) {
		MenuManager subMenu = new MenuManager(ResourceMessages.getMessageById(49));
		// The choices come from the children of the node's template counterpart, not from the
		// node's own children.
		List list = ((ModelNode) sourceMap.get(node)).getChildren();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			final ModelNode source = (ModelNode) iter.next();
			// Each choice is cloned when the menu is built and stripped of its children, so only
			// that single node is inserted.
			final ModelNode copy = (ModelNode) source.clone();
			copy.getChildren().clear();
			Action action = new Action(copy.getName()) {
				public void run() {
					// The copy is appended under the selected node, which is expanded so the copy
					// is visible. The copy is enabled and checked, and its template is recorded so
					// later copy menus work on it.
					node.getChildren().add(copy);
					treeViewer.refresh();
					treeViewer.setExpandedState(node, true);
					copy.setEnabled(true);
					treeViewer.setChecked(copy, true);
					sourceMap.put(copy, source);
					setModified(true);
				}
			};
			subMenu.add(action);
		}
		// A submenu with no entries is left out of the menu.
		if (!subMenu.isEmpty()) {
			manager.add(subMenu);
		}
	}

	private void addTemplateSubmenu(IMenuManager manager) {
		MenuManager subMenu = new MenuManager(ResourceMessages.getMessageById(50));
		TypedNamedItem[] templates = getTemplates();
		for (int i = 0; i < templates.length; i++) {
			final TypedNamedItem template = templates[i];
			// Templates already present among the roots are skipped, so the menu offers only
			// missing ones.
			if (containsTemplate(template)) {
				continue;
			}
			final TypedNamedItem copy = (TypedNamedItem) template.clone();
			copy.getChildren().clear();
			Action action = new Action(template.getName()) {
				public void run() {
					getRootElements().add(copy);
					treeViewer.refresh();
					copy.setEnabled(true);
					treeViewer.setChecked(copy, true);
					// Expanding the sentinel input shows the newly added root.
					treeViewer.setExpandedState(treeInput, true);
					sourceMap.put(copy, template);
					setModified(true);
				}
			};
			subMenu.add(action);
		}
		if (!subMenu.isEmpty()) {
			manager.add(subMenu);
		}
	}

	private boolean containsTemplate(TypedNamedItem template) {
		List list = getRootElements();
		for (int i = 0, n = list.size(); i < n; i++) {
			// A match is a comparator result of 0, not reference or equals identity.
			if (ModelContainer.COMPARATOR.compare(template, list
					.get(i)) == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void dispose() {
		// A second dispose call returns early instead of touching fields that are already null.
		if (isDisposed()) {
			return;
		}
		templates = null;
		rootElements = null;
		table.removeAll();
		table.dispose();
		table = null;
		// The tree is disposed directly. super.dispose then disposes the remaining children, such
		// as the table panel.
		treeViewer.getTree().dispose();
		treeViewer = null;
		sourceMap.clear();
		sourceMap = null;
		super.dispose();
	}


	// ------------ Getters and Setters ---------------

	public boolean isModified() {
		return modified;
	}

	/**
	 * Package-private so CellEditListener can flag edits made in table cells.
	 */
	void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * @return the table
	 */
	Table getTable() {
		return this.table;
	}

	/**
	 * @return the tableEditor
	 */
	TableEditor getTableEditor() {
		return this.tableEditor;
	}
}
