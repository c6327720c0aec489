/*
 * Edits one Java method of a type through a ConstructorBuilder kept by the MemberTabItem
 * superclass, using a dialog tab. createContent lays out name, return type, array dimension and
 * visibility rows, then an expand bar with sections for parameters, modifier checkboxes,
 * exceptions and the inherited member settings. initFields copies builder state into the widgets,
 * and addListeners wires change notifications and keeps the return type's "[]" suffix in step with
 * the dimension combo. Parameter and exception edits are pushed into the builder as they happen;
 * checkPerformCompletion validates the widgets and save writes them back and commits.
 * createContent must run first, because every other method dereferences the widgets it creates.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.jdt.JavaConstants;
import com.obvelin.uml.support.ArrayDimensions;
import com.obvelin.uml.support.ConstructorBuilder;
import com.obvelin.uml.support.DialogFieldUtil;
import com.obvelin.uml.support.EmfResources;
import com.obvelin.uml.support.ErrorLogger;
import com.obvelin.uml.support.JavaTypeFilter;
import com.obvelin.uml.support.MethodParameter;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.support.TabHost;
import com.obvelin.uml.support.VisibilityRadioGroup;
import com.obvelin.uml.support.WidgetFactory;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

public class MethodTabItem extends MemberTabItem {
	/**
	 * Set from IType.isClass in the constructor and left false if that lookup throws; enableFields
	 * only enables the abstract checkbox when this is true.
	 */
	private boolean isInClass = false;
	/**
	 * Parallel to visibilityValues by index: the "package" label maps to the empty string value,
	 * and the other three map to their own keyword.
	 */
	private String[] visibilityLabels = { "public", "protected", "package",
			"private" };

	private String[] visibilityValues = { "public", "protected", "", "private" };

	private Text nameText;
	private Combo returnTypeCombo;
	private Button typeButton;
	private Combo dimensionCombo;
	private VisibilityRadioGroup visibilityRadioGroup;
	private Button staticButton;
	private Button finalButton;
	private Button abstractButton;
	private Button synchronizedButton;
	private Button nativeButton;
	private Button addParameterButton;
	private Button editParameterButton;
	private Button removeParameterButton;
	private Button moveParameterUpButton;
	private Button moveParameterDownButton;
	private Button addExceptionButton;
	private Button removeExceptionButton;
	private Table parametersTable;
	private List exceptionsList;
	private IProject project;
	/**
	 * When true, initFields always selects "public" and enableFields keeps the visibility group
	 * disabled, whatever the builder holds.
	 */
	private boolean isInterfaceSource;

	/**
	 * Keeps the model's project for the parameter dialogs and the exception type lookup, and
	 * records whether the owning type is an interface source.
	 */
	public MethodTabItem(TabHost parent, SchemaEditModel model, EClass typeDefinition, IType parentClass, String tabName, boolean inInterface, boolean readOnly) {
		super(parent, model, typeDefinition, parentClass, tabName, readOnly);
		project = model.getProject();
		this.isInterfaceSource = inInterface;
		setTabLabel(ResourceMessages.getMessageById(122));
		try {
			// If the Java model lookup fails, the stack trace is printed and isInClass keeps its
			// false default, which disables the abstract checkbox.
			isInClass = parentClass.isClass();
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getNumColumns() {
		// label,text,button
		return 3;
	}

	@Override
	public int getMargin() {
		return 5;
	}

	/**
	 * Each row fills the three grid columns: name text and visibility group span two columns, the
	 * return type row ends with the type button, and the dimension row ends with an empty filler
	 * label.
	 */
	@Override
	public void createContent(Composite composite, ExtensionTabItemNotifier notifier) {
		// method name label
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString(119));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 150;
		label.setLayoutData(data);

		// text for name
		nameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		nameText.setFocus();
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 250;
		data.horizontalSpan = 2;
		nameText.setLayoutData(data);

		// return type label
		label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString(120));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// return type combo
		returnTypeCombo = new Combo(composite, SWT.NONE);
		returnTypeCombo.setItems(JavaConstants.RETURN_TYPE_PRIMITIVES);
		data = new GridData(GridData.FILL_HORIZONTAL);
		returnTypeCombo.setLayoutData(data);
		installClassAssist(returnTypeCombo);

		// type button
		typeButton = new Button(composite, SWT.PUSH);
		typeButton.setText(Messages.getString(948));
		data = new GridData(3);
		typeButton.setLayoutData(data);

		// dimension label
		label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString(71));
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 150;
		label.setLayoutData(data);

		// dimension combo
		dimensionCombo = new Combo(composite, SWT.READ_ONLY);
		dimensionCombo.setItems(ArrayDimensions.VALUES);

		// filler for the third column
		new Label(composite, SWT.NONE);
		
		// visibility label
		label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString(122));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// visibility radio group
		visibilityRadioGroup = new VisibilityRadioGroup(composite, SWT.NONE);
		visibilityRadioGroup.setLabels(visibilityLabels);
		visibilityRadioGroup.setValues(visibilityValues);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		visibilityRadioGroup.setLayoutData(data);
		// The expand bar spans all three columns and holds the parameters, modifiers, exceptions
		// and inherited settings sections.
		createPropertiesExpandBar(composite);
	}

	@Override
	public void read() {
		initFields();
	}

	/**
	 * Only the exact text "String" is widened to "java.lang.String"; any other text, such as
	 * "String[]" or "int", is returned unchanged.
	 */
	public String getReturnType() {
		String returnType = returnTypeCombo.getText();
		if ("String".equals(returnType)) {
			return String.class.getName();
		}
		return returnType;
	}

	/**
	 * In read-only mode nothing is written to the builder, but super.save still runs in both
	 * cases.
	 */
	@Override
	public void save() {
		if (!isReadOnly()) {
			ConstructorBuilder builder = getBuilder();
			builder.setName(nameText.getText());
			builder.setTypeName(getReturnType());
			int dimension = 0;
			try {
				// An empty or non-numeric dimension, for example "", is saved as 0.
				dimension = Integer.parseInt(dimensionCombo.getText());
			} catch (NumberFormatException e) {
				dimension = 0;// default to 0
			}
			builder.setDimension2(dimension);

			builder.setVisibility(visibilityRadioGroup.getSelection());

			// The builder's parameter list is replaced by the table rows in their current display
			// order, so reordering in the table decides the saved order.
			builder.setParameters(getParameters());
			builder.setExceptions(exceptionsList.getItems());
			builder.setStatic(staticButton.getSelection());
			builder.setFinal(finalButton.getSelection());
			builder.setAbstract(abstractButton.getSelection());
			builder.setSynchronized(synchronizedButton.getSelection());
			builder.setNative(nativeButton.getSelection());
			// commit is called only after every setter above, so the builder sees the complete
			// method state at once.
			builder.commit();
		}
		super.save();
	}

	/**
	 * Wraps the parameters table in a titled group spanning three columns; its two-column grid
	 * puts the button column beside the table.
	 */
	private void createParametersGroup(Composite parent, ExtensionTabItemNotifier notifier) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.getString(129));

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		group.setLayoutData(gridData);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		group.setLayout(layout);

		createParametersTable(group, notifier);
	}

	/**
	 * Creates the parameters table.
	 * 
	 * @param parent
	 */
	private void createParametersTable(Composite parent, ExtensionTabItemNotifier notifier) {
		// SWT.MULTI allows several selected rows, which the edit, remove and double-click handlers
		// all loop over or pass on as index arrays.
		parametersTable = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);

		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		parametersTable.setLayoutData(data);
		parametersTable.setHeaderVisible(true);
		parametersTable.setLinesVisible(false);
		// The notifier is stored on the table so editParameter, which takes only a row, can fetch
		// it to report changes.
		parametersTable.setData(notifier);
		TableLayout layout = new TableLayout();
		parametersTable.setLayout(layout);

		// table columns
		TableColumn typeCol = new TableColumn(parametersTable, SWT.NONE);
		// Column 0 holds the type and column 1 the name; every getText(0) and getText(1) call in
		// this class depends on this order.
		layout.addColumnData(new ColumnWeightData(50, true));
		typeCol.setText(Messages.getString(130));

		TableColumn argCol = new TableColumn(parametersTable, SWT.NONE);
		layout.addColumnData(new ColumnWeightData(50, true));
		argCol.setText(Messages.getString(131));

		parametersTable.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				enableParametersButtons();

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

				// Double-clicking opens the edit dialog once for each selected row, one after
				// another.
				int[] indices = parametersTable.getSelectionIndices();
				for (int i = 0; i < indices.length; i++) {
					int row = indices[i];
					editParameter(row);
				}
				enableParametersButtons();

			}

		});

		typeCol.pack();
		argCol.pack();
		// The table is filled from the builder before the buttons exist, so it comes first in the
		// two-column grid and the buttons land in the second column.
		setParameters(getBuilder().getParameters());

		createParametersButtons(parent, notifier);
	}

	/**
	 * Add is enabled whenever the tab is writable; edit, remove and both move buttons also need at
	 * least one selected row.
	 */
	public void enableParametersButtons() {
		boolean selection = parametersTable.getSelectionCount() > 0;
		boolean enabled = !isReadOnly();
		addParameterButton.setEnabled(enabled);
		editParameterButton.setEnabled(selection && enabled);
		removeParameterButton.setEnabled(selection && enabled);
		moveParameterDownButton.setEnabled(selection && enabled);
		moveParameterUpButton.setEnabled(selection && enabled);
	}

	/**
	 * Sets buttons.
	 * 
	 * @param parent
	 */
	private void createParametersButtons(Composite parent, ExtensionTabItemNotifier notifier) {
		Composite buttonComp = new Composite(parent, SWT.NONE);

		GridData gData = new GridData();
		gData.verticalAlignment = GridData.BEGINNING;
		buttonComp.setLayoutData(gData);

		RowLayout layout = new RowLayout(SWT.VERTICAL);
		buttonComp.setLayout(layout);
		layout.justify = true;
		layout.marginBottom = 5;
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.marginTop = 5;
		layout.spacing = 5;
		layout.pack = false;

		createAddParameterButton(buttonComp, notifier);
		createRemoveParameterButton(buttonComp, notifier);
		createEditParameterButton(buttonComp, notifier);
		createMoveParameterUpButton(buttonComp, notifier);
		createMoveParameterDownButton(buttonComp, notifier);
	}

	/**
	 * @param parent
	 */
	private void createAddParameterButton(Composite parent, ExtensionTabItemNotifier notifier) {
		addParameterButton = new Button(parent, SWT.NONE);
		addParameterButton.setText(Messages.getString(132));
		addParameterButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// create
				String name;
				String type;
				// Current parameter names are taken from column 1 and handed to the creation
				// dialog.
				TableItem items[] = parametersTable.getItems();
				int nrItems = parametersTable.getItemCount();
				String nameList[] = new String[nrItems];
				for (int nr = 0; nr < nrItems; nr++) {
					nameList[nr] = items[nr].getText(1);
				}

				ParameterCreationDialog dialog = new ParameterCreationDialog(UMLPlugin.getActiveShell(), MethodTabItem.this, project, nameList);
				if (dialog.open() == Dialog.OK) {
					name = dialog.getParameterName();
					type = dialog.getParameterType();

					// Arrays.binarySearch requires a sorted array, so the names are sorted first;
					// a negative result means the name is absent. Example: {"b","a"} sorts to
					// {"a","b"}, and "c" returns a negative index, so the row is added.
					Arrays.sort(nameList);
					if (Arrays.binarySearch(nameList, name) < 0) {
						// create and add table item
						TableItem tableItem = new TableItem(parametersTable, SWT.NONE);
						tableItem.setBackground(parametersTable.getDisplay().getSystemColor(SWT.COLOR_WHITE));
						// Read after the new item exists, so it is the new row's index: with two
						// existing rows it is 2.
						int lastRow = parametersTable.getItemCount() - 1;
						tableItem.setText(new String[] { type, name });
						// The builder's parameters are rebuilt from the whole table so they match
						// the new row immediately.
						getBuilder().setParameters(getParameters());

						// select last parameter
						parametersTable.setSelection(lastRow);
						parametersTable.showSelection();
						notifier.hasChanged(MethodTabItem.this);
					} else {

						// A duplicate name adds nothing and shows an error dialog naming the
						// rejected parameter.
						String errorTitle = Messages.getString(133);
						String errorMessage = Messages.format(134, name);
						MessageDialog.openError(UMLPlugin.getActiveShell(), errorTitle, errorMessage);
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				ErrorLogger.debug("button addParameterButton default selected");
			}
		});
	}

	/**
	 * @param parent
	 */
	private void createEditParameterButton(Composite parent, ExtensionTabItemNotifier notifier) {
		editParameterButton = new Button(parent, SWT.NONE);
		editParameterButton.setText(Messages.getString(1014));
		editParameterButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int[] indices = parametersTable.getSelectionIndices();
				for (int i = 0; i < indices.length; i++) {
					int row = indices[i];
					editParameter(row);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				ErrorLogger.debug("button addParameterButton default selected");
			}
		});
	}

	/**
	 * Opens the edit dialog for the parameter in the given table row.
	 * 
	 * @param row
	 */
	public void editParameter(int row) {
		// edit
		String name;
		String type;
		TableItem items[] = parametersTable.getItems();
		int nrItems = parametersTable.getItemCount();
		String nameList[] = new String[nrItems - 1];
		int nameListindex = 0;
		for (int nr = 0; nr < nrItems; nr++) {
			if (nr != row) {
				nameList[nameListindex++] = items[nr].getText(1);
			}
		}

		String nameToEdit = items[row].getText(1);
		String typeText = items[row].getText(0);
		String multiplicity = "";
		int multiplicityint = 0;
		String typeToEdit = null;

		// Splits array brackets off the type text. Example: "int[][]" gives blackPos 3, typeToEdit
		// "int" and multiplicity "[][]"; the loop removes one "[]" per pass, leaving
		// multiplicityint at 2.
		int blackPos = typeText.indexOf("[]");
		if (blackPos != -1) {
			multiplicity = typeText.substring(blackPos);
			typeToEdit = typeText.substring(0, blackPos);
			while ((blackPos = multiplicity.indexOf("[]")) != -1) {
				multiplicityint++;
				multiplicity = multiplicity.substring(blackPos + 2);
			}
		} else {
			typeToEdit = typeText;
		}

		ParameterEditDialog paramdialog = new ParameterEditDialog(UMLPlugin.getActiveShell(), MethodTabItem.this, project, nameList, nameToEdit, typeToEdit, multiplicityint);
		if (paramdialog.open() == Dialog.OK) {
			name = paramdialog.getParameterName();
			type = paramdialog.getParameterType();
			multiplicityint = paramdialog.getParameterMultiplicity();

			// Same sorted binary search as in the add handler, applied to the other rows' names.
			Arrays.sort(nameList);
			if (Arrays.binarySearch(nameList, name) < 0) {
				// update the table item
				items[row].setBackground(parametersTable.getDisplay().getSystemColor(SWT.COLOR_WHITE));
				items[row].setText(new String[] { type, name });

				// select edited parameter
				parametersTable.setSelection(row);
				parametersTable.showSelection();
				// Retrieves the notifier stored on the table in createParametersTable.
				ExtensionTabItemNotifier parentNotifier = (ExtensionTabItemNotifier) parametersTable.getData();
				parentNotifier.hasChanged(MethodTabItem.this);
			} else {

				String errorTitle = Messages.getString(133);
				String errorMessage = Messages.format(134, name);
				MessageDialog.openError(UMLPlugin.getActiveShell(), errorTitle, errorMessage);
			}
		}
	}

	/**
	 * @param parent
	 */
	private void createRemoveParameterButton(Composite parent, ExtensionTabItemNotifier notifier) {
		removeParameterButton = new Button(parent, SWT.NONE);
		removeParameterButton.setText(Messages.getString(135));
		removeParameterButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// The same index array is removed from both the table and the builder, so this
				// relies on the builder's parameter order matching the table rows.
				int[] indices = parametersTable.getSelectionIndices();
				parametersTable.remove(indices);
				getBuilder().removeParameters(indices);
				parametersTable.deselectAll();
				// Redraw is re-enabled and forced so the table repaints after the removal.
				parametersTable.setRedraw(true);
				parametersTable.redraw();
				notifier.hasChanged(MethodTabItem.this);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				ErrorLogger.debug("button removeParameterButton default selected");
			}
		});
	}

	/**
	 * @param parent
	 */
	private void createMoveParameterUpButton(Composite parent, ExtensionTabItemNotifier notifier) {
		moveParameterUpButton = new Button(parent, SWT.NONE);
		moveParameterUpButton.setText(Messages.getString(136));
		moveParameterUpButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// move parameter up
				int index = parametersTable.getSelectionIndex();
				if (index > 0) {
					TableItem itemUp = parametersTable.getItem(index - 1);
					String typeUp = itemUp.getText(0);
					String nameUp = itemUp.getText(1);
					TableItem itemDown = parametersTable.getItem(index);
					// Swaps the type and name text of the two adjacent rows, then moves the
					// selection up with the parameter.
					itemUp.setText(0, itemDown.getText(0));
					itemUp.setText(1, itemDown.getText(1));
					itemDown.setText(0, typeUp);
					itemDown.setText(1, nameUp);

					parametersTable.setSelection(index - 1);
					// The builder is given the index from before the move, mirroring the table
					// swap of rows index - 1 and index.
					getBuilder().moveParameterUp(index);
				}
				parametersTable.setRedraw(true);
				parametersTable.redraw();
				// The change notification fires even when no row was moved.
				notifier.hasChanged(MethodTabItem.this);

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				ErrorLogger.debug("button move up default selected");
			}
		});
	}

	/**
	 * Casts the inherited builder field; a ClassCastException results if the superclass holds any
	 * other builder type.
	 */
	private ConstructorBuilder getBuilder() {
		return (ConstructorBuilder) builder;
	}

	/**
	 * @param parent
	 */
	private void createMoveParameterDownButton(Composite parent, ExtensionTabItemNotifier notifier) {
		moveParameterDownButton = new Button(parent, SWT.NONE);
		moveParameterDownButton.setText(Messages.getString(137));
		moveParameterDownButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// move parameter down
				int index = parametersTable.getSelectionIndex();
				// Skips when nothing is selected or the selected row is last: with three rows,
				// index 2 fails the check index < 2.
				if (index != -1 && index < parametersTable.getItemCount() - 1) {
					TableItem itemDown = parametersTable.getItem(index + 1);
					String typeDown = itemDown.getText(0);
					String nameDown = itemDown.getText(1);
					TableItem itemUp = parametersTable.getItem(index);
					itemDown.setText(0, itemUp.getText(0));
					itemDown.setText(1, itemUp.getText(1));
					itemUp.setText(0, typeDown);
					itemUp.setText(1, nameDown);

					parametersTable.setSelection(index + 1);
					// The builder gets the pre-move index, mirroring the swap of rows index and
					// index + 1.
					getBuilder().moveParameterDown(index);// Move Down
				}
				parametersTable.setRedraw(true);
				parametersTable.redraw();
				notifier.hasChanged(MethodTabItem.this);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				ErrorLogger.debug("button move down default selected");
			}
		});
	}

	/**
	 * Creates the properties expand bar.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	private void createPropertiesExpandBar(Composite parent) {
		// Adds four sections in fixed order: parameters, modifiers, exceptions, and inherited
		// member settings. Each section's height is the preferred height of its composite at
		// creation time.
		ExpandBar expandBar = WidgetFactory.createExpandBar(parent, SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 3;
		expandBar.setLayoutData(data);
		expandBar.setFont(parent.getFont());

		Composite c;
		ExpandItem item;
		GridLayout layout;

		// parameters
		c = new Composite(expandBar, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		c.setLayout(layout);
		// The notifier passed here is not the createContent parameter, since this method does not
		// receive one.
		createParametersTable(c, notifier);
		item = new ExpandItem(expandBar, SWT.NONE);
		item.setText(Messages.getString(129));
		item.setHeight(c.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item.setControl(c);

		// modifiers
		c = new Composite(expandBar, SWT.NONE);
		layout = new GridLayout();
		layout.marginBottom = 10;
		layout.marginRight = 10;
		layout.marginTop = 10;
		layout.marginLeft = 10;
		layout.verticalSpacing = 10;
		c.setLayout(layout);
		createModifiersList(c);
		item = new ExpandItem(expandBar, SWT.NONE);
		item.setText(Messages.getString(145));
		item.setHeight(c.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item.setControl(c);

		// exceptions
		c = new Composite(expandBar, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		c.setLayout(layout);
		createExceptionsList(c);
		item = new ExpandItem(expandBar, SWT.NONE);
		item.setText(Messages.getString(138));
		item.setHeight(c.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item.setControl(c);

		// inherited member settings
		c = new Composite(expandBar, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		c.setLayout(layout);
		// The superclass's own content goes into the fourth section instead of straight into the
		// dialog composite.
		super.createContent(c, notifier);
		item = new ExpandItem(expandBar, SWT.NONE);
		item.setText(Messages.getString(1391));
		item.setHeight(c.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item.setControl(c);
	}

	private void createExceptionsList(Composite parent) {
		// SWT.MULTI lets the remove button delete several exceptions at once.
		exceptionsList = new List(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		exceptionsList.setLayoutData(data);

		// The list is filled from the builder before its buttons are created, so the button column
		// sits to its right.
		setExceptions(getBuilder().getExceptions());

		createExceptionsButtons(parent);
	}

	/**
	 * Sets "exceptions" buttons.
	 * 
	 * @param parent
	 */
	private void createExceptionsButtons(Composite parent) {
		Composite buttonComp = new Composite(parent, SWT.NONE);

		GridData gData = new GridData();
		gData.verticalAlignment = GridData.BEGINNING;
		buttonComp.setLayoutData(gData);

		RowLayout layout = new RowLayout(SWT.VERTICAL);
		buttonComp.setLayout(layout);
		layout.justify = true;
		layout.marginBottom = 5;
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.marginTop = 5;
		layout.spacing = 5;
		layout.pack = false;

		createAddExceptionButton(buttonComp);
		createRemoveExceptionButton(buttonComp);
	}

	private void createAddExceptionButton(Composite parent) {
		addExceptionButton = new Button(parent, SWT.NONE);
		addExceptionButton.setText(Messages.getString(139));
		addExceptionButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// The resolved Throwable type and the Java project form the JavaTypeFilter,
					// which is passed to the type dialog as its search scope.
					IType exceptionType = EmfResources.findType(project, "java.lang.Throwable");

					JavaTypeFilter typeFilter = new JavaTypeFilter(getJavaProject(), exceptionType);

					// The final argument true allows several types to be chosen in one pass of the
					// dialog.
					SelectionDialog dialog = JavaUI.createTypeDialog(addExceptionButton.getShell(), new ProgressMonitorDialog(addExceptionButton.getShell()), typeFilter, 256, true);
					dialog.setTitle(Messages.getString(140));
					dialog.setMessage(Messages.getString(141));
					if (dialog.open() != Window.OK) {
						return;
					}

					Object[] types = dialog.getResult();
					for (Object type : types) {
						String name = ((IType) type).getFullyQualifiedName();

						// The list is re-read and re-sorted on every iteration, so a type added
						// earlier in the same pass is caught as a duplicate.
						String nameList[] = exceptionsList.getItems();
						Arrays.sort(nameList);
						if (Arrays.binarySearch(nameList, name) < 0) {
							// create and add list item
							exceptionsList.add(name);
							// Each added name becomes the selection and is pushed straight into
							// the builder.
							exceptionsList.setSelection(new String[] { name });
							getBuilder().addException(name);
						} else {
							// A duplicate shows an error dialog, but the loop carries on with the
							// remaining selected types.
							String errorTitle = Messages.getString(142);
							String errorMessage = Messages.getString(143);
							MessageDialog.openError(UMLPlugin.getActiveShell(), errorTitle, errorMessage);
						}
					}

				} catch (JavaModelException jme) {
					// A Java model failure is logged; types already added before the failure stay
					// in the list and in the builder.
					ErrorLogger.log("add exception failed: " + jme.getMessage());
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				super.widgetDefaultSelected(e);

			}
		});
	}

	private void createRemoveExceptionButton(Composite parent) {
		removeExceptionButton = new Button(parent, SWT.NONE);
		removeExceptionButton.setText(Messages.getString(144));
		removeExceptionButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// As with parameters, the same indices go to both the list and the builder, which
				// relies on both holding the same order.
				int[] indices = exceptionsList.getSelectionIndices();
				exceptionsList.remove(indices);
				getBuilder().removeExceptions(indices);
				exceptionsList.deselectAll();
				exceptionsList.setRedraw(true);
				exceptionsList.redraw();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
	}

	/**
	 * Sets modifiers check boxes.
	 * 
	 * @param parent
	 */
	private void createModifiersList(Composite parent) {
		// Five checkboxes sit on one row, each starting from the builder's current flag. The whole
		// composite is hidden when the parent type is not a class.
		GridLayout layout;

		layout = new GridLayout();
		parent.setLayout(layout);
		layout.numColumns = 5;

		// Static modifier
		staticButton = new Button(parent, SWT.CHECK);
		staticButton.setSelection(getBuilder().isStatic());
		staticButton.setText("static");
		GridData data1 = new GridData(GridData.FILL_HORIZONTAL);
		staticButton.setLayoutData(data1);

		// Final modifier
		finalButton = new Button(parent, SWT.CHECK);
		finalButton.setText("final");
		GridData data3 = new GridData(GridData.FILL_HORIZONTAL);
		finalButton.setSelection(getBuilder().isFinal());
		finalButton.setLayoutData(data3);

		// Abstract modifier
		abstractButton = new Button(parent, SWT.CHECK);
		abstractButton.setText("abstract");
		GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
		abstractButton.setSelection(getBuilder().isAbstract());
		abstractButton.setLayoutData(data2);

		// Synchronized modifier
		synchronizedButton = new Button(parent, SWT.CHECK);
		synchronizedButton.setText("synchronized");
		GridData data4 = new GridData(GridData.FILL_HORIZONTAL);
		synchronizedButton.setSelection(getBuilder().isSynchronized());
		synchronizedButton.setLayoutData(data4);

		// Native modifier
		nativeButton = new Button(parent, SWT.CHECK);
		nativeButton.setText("native");
		GridData data5 = new GridData(GridData.FILL_HORIZONTAL);
		nativeButton.setSelection(getBuilder().isNative());
		nativeButton.setLayoutData(data5);

		// Defaults to true, so if the isClass lookup throws, the exception is logged and the
		// modifiers stay visible.
		boolean isClass = true;
		try {
			isClass = getParentClass().isClass();
		} catch (JavaModelException e) {
			ErrorLogger.log(e);
		}

		if (!isClass) {
			parent.setVisible(false);
		}

	}

	/**
	 * Sets exceptions.
	 * 
	 * @param exceptions
	 *            all exceptions.
	 */
	@SuppressWarnings("unchecked")
	private void setExceptions(Collection exceptions) {
		// A null collection is ignored. Items are appended without clearing, so initFields empties
		// the list before calling this. Each element is read as a String.
		if (exceptions == null) {
			return;
		}

		Iterator<String> it = exceptions.iterator();
		while (it.hasNext()) {
			String exception = it.next();
			exceptionsList.add(exception);
		}
	}

	/**
	 * Gets the all parameters from the parameters table.
	 * 
	 * @return MethodParameter[] : array of MethodParameter
	 */
	private MethodParameter[] getParameters() {
		// Builds MethodParameter(name, type) from columns 1 and 0, in table order; an empty table
		// gives an empty array.
		TableItem[] items = parametersTable.getItems();
		int nrItems = items.length;
		MethodParameter[] methodParameters = new MethodParameter[nrItems];

		for (int nr = 0; nr < nrItems; nr++) {
			TableItem tableItem = items[nr];
			methodParameters[nr] = new MethodParameter(tableItem.getText(1), tableItem.getText(0));
		}
		return methodParameters;
	}

	/**
	 * Sets all parameters to the parameters table.
	 * 
	 * @param parameters
	 *            all parameters
	 */
	@SuppressWarnings("unchecked")
	private void setParameters(Collection parameters) {
		// Appends one white row per element with type in column 0 and name in column 1; null is
		// ignored. A non-MethodParameter element throws ClassCastException.
		if (parameters == null) {
			return;
		}

		Iterator it = parameters.iterator();
		while (it.hasNext()) {
			MethodParameter parameter = (MethodParameter) it.next();
			// create and add table item
			TableItem tableItem = new TableItem(parametersTable, SWT.NONE);
			tableItem.setBackground(parametersTable.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			tableItem.setText(new String[] { parameter.getType(), parameter.getName() });
		}
	}

	@Override
	public void checkPerformCompletion() {
		// Checks run in order and the first failure sets the status: read-only is always OK, then
		// empty name, empty return type, final together with abstract, the JDT method name rules,
		// and finally signature clashes.
		if (isReadOnly()) {
			setOKStatus();
			return;
		}

		String fieldName = nameText.getText();
		if (fieldName.equals("")) {
			setErrorStatus(Messages.getString(123));
			return;
		}
		if (returnTypeCombo.getText().equals("")) {
			setErrorStatus(Messages.getString(124));
			return;
		}
		if (finalButton.getSelection() && abstractButton.getSelection()) {
			setErrorStatus(Messages.getString(1015));
			return;
		}
		// The JavaConventions status is passed on unchanged, so its own severity and message reach
		// the dialog.
		IStatus status = JavaConventions.validateMethodName(fieldName);
		if (!status.isOK()) {
			setStatus(status);
			return;
		}
		IMethod oldMethod = getBuilder().getMethod();
		MethodParameter[] parameters = getParameters();
		String[] parametertypes = new String[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			// Builds unresolved signatures for the lookup: "int" becomes "I" and "String" becomes
			// "QString;".
			parametertypes[i] = Signature.createTypeSignature(parameters[i].getType(), false);
		}
		IMethod newMethod = getParentClass().getMethod(fieldName, parametertypes);
		// Fails only when a method with this name and these parameter types already exists and is
		// not the one being edited. A null oldMethod means a new method, so any existing match is
		// a clash.
		if (newMethod.exists() && (oldMethod == null || !oldMethod.equals(newMethod))) {
			setErrorStatus(Messages.getString(126));
			return;
		}
		setStatus(Status.OK_STATUS);
	}

	/**
	 * Opens a selection dialog that allows to select a class.
	 * 
	 * @return returns the selected class or null, if no class has been selected
	 */
	private IType chooseType() {
		// The search scope is only the builder's project, and the dialog allows a single selection
		// (false).
		IJavaProject javaProject = JavaCore.create(getBuilder().getProject());
		IJavaElement[] elements = new IJavaElement[] { javaProject };
		IJavaSearchScope scope = SearchEngine.createJavaSearchScope(elements);

		try {
			SelectionDialog dialog = JavaUI.createTypeDialog(typeButton.getShell(), new ProgressMonitorDialog(typeButton.getShell()), scope, 256, false);
			dialog.setTitle(Messages.getString(128));
			dialog.setMessage(Messages.getString(127));
			if (dialog.open() != Window.OK) {
				return null;
			}

			// Returns the first chosen type; cancel or a JavaModelException gives null, and the
			// caller then leaves the return type alone.
			return (IType) dialog.getResult()[0];
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	public void initFields() {
		ConstructorBuilder b = getBuilder();
		// The name field is written only when its text differs from the builder's name.
		if (!nameText.getText().equals(b.getName()))
			DialogFieldUtil.setText(nameText, b.getName());
		DialogFieldUtil.setComboText(returnTypeCombo, b.getTypeName());
		DialogFieldUtil.setComboText(dimensionCombo, String.valueOf(b.getDimension()));
		// Interface methods always display "public", whatever visibility the builder holds.
		if (isInterfaceSource) {
			visibilityRadioGroup.setSelection("public");
		} else {
			visibilityRadioGroup.setSelection(b.getVisibility());
		}
		staticButton.setSelection(b.isStatic());
		finalButton.setSelection(b.isFinal());
		abstractButton.setSelection(b.isAbstract());
		synchronizedButton.setSelection(b.isSynchronized());
		nativeButton.setSelection(b.isNative());
		// Both the table and the list are emptied first, because setParameters and setExceptions
		// append.
		parametersTable.removeAll();
		setParameters(b.getParameters());
		exceptionsList.removeAll();
		setExceptions(b.getExceptions());
		super.initFields();
	}

	@Override
	public void enableFields() {
		// Despite its name, this local is true when the tab is editable.
		boolean readOnly = !isReadOnly();
		nameText.setEnabled(readOnly);
		returnTypeCombo.setEnabled(readOnly);
		typeButton.setEnabled(readOnly);
		dimensionCombo.setEnabled(readOnly);
		staticButton.setEnabled(readOnly);
		finalButton.setEnabled(readOnly);
		nativeButton.setEnabled(readOnly);
		// Abstract also needs isInClass, so it stays disabled for non-class parents or when the
		// constructor's lookup failed.
		abstractButton.setEnabled(readOnly && isInClass);
		synchronizedButton.setEnabled(readOnly);
		enableParametersButtons();
		addExceptionButton.setEnabled(readOnly);
		removeExceptionButton.setEnabled(readOnly);
		parametersTable.setEnabled(readOnly);
		exceptionsList.setEnabled(readOnly);
		visibilityRadioGroup.setEnabled(readOnly && !isInterfaceSource);
		// Overrides the earlier dimensionCombo call: a "void" return type keeps the dimension
		// disabled even in an editable tab.
		dimensionCombo.setEnabled(readOnly && !getBuilder().getTypeName().equals("void"));
		super.enableFields();
	}

	@Override
	public void addListeners(final ExtensionTabItemNotifier notifier) {
		// When the dimension is above 0 and the typed type has no brackets, the suffix is
		// appended. Example: with dimension "2", typing "int" rewrites the combo to "int[][]"; the
		// next check then finds "[]" and stops.
		returnTypeCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				int nrDimensions = 0;
				try {
					nrDimensions = Integer.parseInt(dimensionCombo.getText());
				} catch (NumberFormatException e1) {
					nrDimensions = 0;// default to 0
				}
				int blackPos = returnTypeCombo.getText().indexOf("[]");
				if (nrDimensions > 0 && blackPos == -1)
					manageArrayType(returnTypeCombo.getText());
			}
		});
		// Same bracket check as the modify listener, repeated when the combo loses focus.
		returnTypeCombo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				int nrDimensions = 0;
				try {
					nrDimensions = Integer.parseInt(dimensionCombo.getText());
				} catch (NumberFormatException e1) {
					nrDimensions = 0;// default to 0
				}
				int blackPos = returnTypeCombo.getText().indexOf("[]");
				if (nrDimensions > 0 && blackPos == -1)
					manageArrayType(returnTypeCombo.getText());
			}
		});
		typeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A chosen type is written in its fully qualified form with the current dimension
				// suffix; cancelling changes nothing.
				IType returnType = chooseType();
				if (returnType == null) {
					return;
				}
				manageArrayType(returnType.getFullyQualifiedName());
			}
		});
		dimensionCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Any dimension change rebuilds the suffix on the current return type text.
				manageArrayType(returnTypeCombo.getText());
			}
		});
		nameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Change notification is sent only when the text differs from the builder's stored
				// name.
				if (!nameText.getText().equals(getBuilder().getName())) {
					notifier.hasChanged(MethodTabItem.this);
				}
			}
		});
		returnTypeCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// "void" forces dimension 0 in both the combo and the builder and locks the combo;
				// any other type unlocks it. Every return type edit then notifies.
				if ("void".equals(returnTypeCombo.getText())) {
					DialogFieldUtil.setComboText(dimensionCombo, "0");
					getBuilder().setDimension2(0);
					dimensionCombo.setEnabled(false);
				} else {
					dimensionCombo.setEnabled(true);
				}
				notifier.hasChanged(MethodTabItem.this);
			}
		});
		finalButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Notifies only while abstract is also checked, the one case where toggling final
				// can change the final-and-abstract validation result.
				if (abstractButton.getSelection()) {
					notifier.hasChanged(MethodTabItem.this);
				}
			}
		});
		abstractButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Mirror of the final listener: toggling abstract notifies only while final is
				// checked.
				if (finalButton.getSelection()) {
					notifier.hasChanged(MethodTabItem.this);
				}
			}
		});

		super.addListeners(notifier);
	}

	/**
	 * Empty text is ignored. An existing suffix is cut at the first "[]" only when it does not
	 * start the text, then one "[]" per dimension is appended and written to both the combo and
	 * the builder. Example: "int[]" with dimension "2" gives "int[][]", and "int[][]" with "0"
	 * gives "int".
	 */
	private void manageArrayType(String returnTypeText) {
		if (!returnTypeText.equals("")) {
			int blackPos = returnTypeText.indexOf("[]");
			if (blackPos > 0) {
				returnTypeText = returnTypeText.substring(0, blackPos);
			}
			int nrDimensions = 0;
			try {
				nrDimensions = Integer.parseInt(dimensionCombo.getText());
			} catch (NumberFormatException e1) {
				nrDimensions = 0;// default to 0
			}
			StringBuffer blackBuffer = new StringBuffer();
			for (int loop = 0; loop < nrDimensions; loop++) {
				blackBuffer.append("[]");
			}
			String blackArrayString = returnTypeText + blackBuffer.toString();

			DialogFieldUtil.setComboText(returnTypeCombo, blackArrayString);
			getBuilder().setTypeName(blackArrayString);
		}
	}

}
