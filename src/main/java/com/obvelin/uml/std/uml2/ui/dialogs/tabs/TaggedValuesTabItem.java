/*
 * Shows a model element's tagged values as an editable two-column name/value table inside a tab,
 * with buttons to add, edit and remove rows. create builds the composite, table and buttons and
 * keeps the Properties object from the ModelDataHolder. read copies that object into table rows,
 * and save replaces its contents with the rows, so the table is a working copy until save runs.
 * The add, edit and remove actions report each change to the notifier given to create, while the
 * in-place value editor does not. create must run before read, save or dispose, because they use
 * the fields it sets.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.support.DialogFieldUtil;
import com.obvelin.uml.support.ImageProvider;
import com.obvelin.uml.support.PropertyNameValueDialog;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.support.UmlIcons;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;

import java.util.Set;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class TaggedValuesTabItem extends AbstractExtensionTabItem {

	private static final String DIALOG_SHELL_TITLE = ResourceMessages.getMessageById(265);

	private static final String DIALOG_CREATION_TITLE = ResourceMessages.getMessageById(266);

	private static final String DIALOG_EDITION_TITLE = ResourceMessages.getMessageById(267);

	/** The tagged values table */
	Table taggedValuesTable;

	/** The new button. */
	private Button addButton;

	/** The remove button. */
	private Button removeButton;

	/** The edit button. */
	private Button editButton;

	/** The notifier */
	private ExtensionTabItemNotifier notifier;

	/** The 'Tagged Values' tab item's label */
	private String tabLabel = ResourceMessages.getMessageById(1);

	/** The Tagged Value */
	private Properties taggedValues;

	public TabItem create(ModelDataHolder data, TabFolder folder, ExtensionTabItemNotifier listener, boolean isReadOnly) {
		// save later clears and refills this same Properties object, so this reference is where
		// table edits end up.
		taggedValues = data.getTaggedValues();
		setReadOnly(isReadOnly);
		notifier = listener;
		Composite comp = new Composite(folder, SWT.NULL);
		GridLayout layout = new GridLayout();
		// Two columns: the table fills the first, and the button column added by
		// createTaggedValuesButtons sits in the second.
		layout.numColumns = 2;
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		comp.setLayout(layout);
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		TabItem tabItem = new TabItem(folder, SWT.NULL);
		tabItem.setText(tabLabel);
		tabItem.setControl(comp);
		tabItem.setImage(ImageProvider.getImage(UmlIcons.taggedValueIcon));
		createTaggedValuesTable(comp);
		// Must come after createTaggedValuesTable, which creates the buttons; called earlier, the
		// button fields would still be null.
		enableFields();
		return tabItem;
	}

	/**
	 * The id is the same localized string shown on the tab.
	 */
	public String getId() {
		return tabLabel;
	}

	/**
	 * Enable the fields.
	 */
	private void enableFields() {
		boolean enabled = !isReadOnly();
		// Buttons
		addButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		editButton.setEnabled(enabled);
	}

	/**
	 * Creates the tagged values table.
	 * 
	 * @param parent
	 *            the parent composite
	 */

	private void createTaggedValuesTable(Composite parent) {

		taggedValuesTable = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		taggedValuesTable.setLayoutData(data);
		taggedValuesTable.setHeaderVisible(true);
		taggedValuesTable.setLinesVisible(true);
		// table columns
		TableLayout tableLayout = new TableLayout();
		taggedValuesTable.setLayout(tableLayout);
		
		taggedValuesTable.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				TableColumn[] columns = taggedValuesTable.getColumns();
				// Splits the inner width evenly, for example bounds 400 with border 2 gives 396,
				// so each of the two columns gets 198.
				int width = taggedValuesTable.getBounds().width - 2 * taggedValuesTable.getBorderWidth();
				for (int loop = 0; loop < columns.length; loop++) {
					columns[loop].setWidth(width / 2);
				}
			}
		});
		taggedValuesTable.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// The buttons are disabled in read-only mode but this listener is not, so the
				// check is needed here to block the edit dialog.
				if (isReadOnly()) {
					return;
				}
				editTaggedValue();
			}
		});
		// One editor is shared by every selection, and the previous Text is disposed on each new
		// selection, so at most one in-place editor exists.
		final TableEditor editor = new TableEditor(taggedValuesTable);
		taggedValuesTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final int index = taggedValuesTable.getSelectionIndex();
				// getSelectionIndex returns -1 when no row is selected.
				if (index == -1 || isReadOnly()) {
					return;
				}
				final TableItem item = taggedValuesTable.getItem(index);
				Control oldEditor = editor.getEditor();
				if (oldEditor != null) {
					oldEditor.dispose();
				}
				// in-place editor for the value column
				final Text text = new Text(taggedValuesTable, SWT.NONE);
				DialogFieldUtil.setText(text, item.getText(1));
				text.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						// Each keystroke is written straight into the value column; the notifier
						// is not told, and the change reaches the Properties only when save reads
						// the rows.
						item.setText(1, ((Text) e.getSource()).getText());
					}
				});
				text.addFocusListener(new FocusAdapter() {
					public void focusLost(FocusEvent e) {
						// The Text is only hidden here; it is disposed when the next row is
						// selected.
						text.setVisible(false);
					}
				});
				editor.horizontalAlignment = SWT.LEFT;
				editor.grabHorizontal = true;
				editor.minimumWidth = 50;
				// Column 1 is the value column, so names in column 0 can change only through the
				// edit dialog.
				editor.setEditor(text, item, 1);
				text.setFocus();
			}
		});
		TableColumn column_1 = new TableColumn(taggedValuesTable, SWT.NONE);
		// Equal weights of 50 match the even split done by the resize listener.
		tableLayout.addColumnData(new ColumnWeightData(50, true));
		column_1.setText(ResourceMessages.getMessageById(19));
		TableColumn column_2 = new TableColumn(taggedValuesTable, SWT.NONE);
		tableLayout.addColumnData(new ColumnWeightData(50, true));
		column_2.setText(ResourceMessages.getMessageById(20));
		column_1.pack();
		column_2.pack();
		createTaggedValuesButtons(parent);
	}

	/**
	 * Creates the tagged value buttons.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	private void createTaggedValuesButtons(Composite parent) {
		Composite compositeButtonList = new Composite(parent, SWT.NONE);
		GridData data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		compositeButtonList.setLayoutData(data);
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		compositeButtonList.setLayout(layout);
		layout.justify = true;
		layout.marginBottom = 5;
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.marginTop = 5;
		layout.spacing = 5;
		layout.pack = false;
		createAddParameterButton(compositeButtonList);
		createEditParameterButton(compositeButtonList);
		createRemoveParameterButton(compositeButtonList);
	}

	/**
	 * Creates the "Add" parameter button.
	 * 
	 * @param compositeButtonList
	 *            the parent composite
	 */
	private void createAddParameterButton(Composite compositeButtonList) {
		addButton = new Button(compositeButtonList, SWT.NONE);
		addButton.setText(ResourceMessages.getMessageById(162));
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog receives the names already in the table.
				PropertyNameValueDialog dialog = new PropertyNameValueDialog(collectKeys(), DIALOG_SHELL_TITLE, DIALOG_CREATION_TITLE);
				if (dialog.open() == Window.OK) {
					// The new row is appended at the end of the table.
					final TableItem item = new TableItem(taggedValuesTable, 64);
					item.setText(0, dialog.getPropertyName());
					item.setText(1, dialog.getPropertyValue());
					// Runs only when the dialog returned OK, so a cancelled dialog leaves the
					// table and notifier untouched.
					notifier.hasChanged(TaggedValuesTabItem.this);
				}
			}

		});
	}

	/**
	 * Collects column 0 of every row in table order; an empty table gives an empty array.
	 */
	private String[] collectKeys() {
		TableItem[] tableItem = taggedValuesTable.getItems();
		String[] keys = new String[tableItem.length];
		for (int m = 0; m < tableItem.length; m++) {
			keys[m] = tableItem[m].getText(0);
		}
		return keys;
	}

	/**
	 * Creates the "Edit" parameter button.
	 * 
	 * @param compositeButtonList
	 *            the parent composite
	 */
	private void createEditParameterButton(Composite compositeButtonList) {
		editButton = new Button(compositeButtonList, SWT.NONE);
		editButton.setText(ResourceMessages.getMessageById(163));
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editTaggedValue();
			}
		});
	}

	private void editTaggedValue() {
		int index = taggedValuesTable.getSelectionIndex();
		if (index == -1) {
			return;
		}
		TableItem item = taggedValuesTable.getItem(index);
		// The name list still contains the name of the row being edited, and the dialog is
		// pre-filled with that row's name and value.
		PropertyNameValueDialog dialog = new PropertyNameValueDialog(collectKeys(), item.getText(0), item.getText(1), DIALOG_SHELL_TITLE, DIALOG_EDITION_TITLE);
		if (dialog.open() == Window.OK) {
			item.setText(0, dialog.getPropertyName());
			item.setText(1, dialog.getPropertyValue());
			notifier.hasChanged(this);
		}
	}

	/**
	 * Creates the "Remove" parameter button.
	 * 
	 * @param compositeButtonList
	 *            the parent composite
	 */
	private void createRemoveParameterButton(Composite compositeButtonList) {
		removeButton = new Button(compositeButtonList, SWT.NONE);
		removeButton.setText(ResourceMessages.getMessageById(164));
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = taggedValuesTable.getSelectionIndex();
				if (index == -1) {
					return;
				}
				// Only the table row is removed; the Properties object keeps the entry until save
				// runs.
				taggedValuesTable.remove(index);
				notifier.hasChanged(TaggedValuesTabItem.this);
			}
		});
	}

	public void read() {
		// Clearing first keeps repeated read calls from duplicating rows; row order follows the
		// key set's iteration order.
		taggedValuesTable.removeAll();
		Set<String> keySet = taggedValues.keySet();
		for (String nextKey : keySet) {
			String value = taggedValues.get(nextKey);
			TableItem tableItem = new TableItem(taggedValuesTable, 64);
			tableItem.setText(0, nextKey);
			tableItem.setText(1, value);
		}
	}

	public void save() {
		// Clearing before refilling ensures names removed from the table do not survive in the
		// Properties object.
		taggedValues.clear();
		TableItem[] items = taggedValuesTable.getItems();
		for (int i = 0; i < items.length; i++) {
			TableItem tableItem = items[i];
			String key = tableItem.getText(0);
			String value = tableItem.getText(1);
			taggedValues.put(key, value);
		}
	}

	@Override
	public void dispose() {
		// The table is disposed here, so read or save after dispose would fail.
		taggedValues = null;
		taggedValuesTable.dispose();
	}
}
