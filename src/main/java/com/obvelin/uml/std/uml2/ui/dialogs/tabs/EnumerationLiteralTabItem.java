/*
 * Edits one enumeration literal: its name and, when the enum type info reports it clean, the
 * constructor signature used to initialize it plus one value per parameter. The constructor
 * gathers every literal and attribute name already in the enumeration so that a new name can be
 * rejected. initFields then drops the edited literal's own name from that set and locks the
 * signature list for an existing literal. Choosing a signature in the upper list makes setupTable
 * load that signature's parameter values, cached per signature by getSlotBindings, into the lower
 * table. checkPerformCompletion validates the name and values, and save writes the name and the
 * current signature's values back to the builder.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.common.jdt.JavaConstants;
import com.obvelin.uml.support.ProjectModelUtils;
import com.obvelin.uml.support.DialogFieldUtil;
import com.obvelin.uml.support.EnumConstantContentProvider;
import com.obvelin.uml.support.ElementTableLabelProvider;
import com.obvelin.uml.support.EnumTypeInfo;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.MethodLabelProvider;
import com.obvelin.uml.support.MethodSignature;
import com.obvelin.uml.support.ModelChangeListener;
import com.obvelin.uml.support.PropertyEditable;
import com.obvelin.uml.support.PropertyTableSupport;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.support.TabHost;
import com.obvelin.uml.support.TableCellModifier;
import com.obvelin.uml.support.TextExpression;
import com.obvelin.uml.support.TypeBindingInfo;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Property;

public class EnumerationLiteralTabItem extends MemberTabItem {

	public static HashMap defaultExpresionMap;

	// literal name.
	private Text nameText;

	private TableViewer initializationTable;

	public TableViewer tableViewer;

	/**
	 * Maps a signature string to its list of TextExpression values, so edits made under one
	 * signature survive switching to another signature and back.
	 */
	private HashMap slotBindingsMap = new HashMap();

	/**
	 * Signature whose values the property table currently shows; null until one is selected.
	 */
	private MethodSignature currentLiteralDescriptor;

	private EnumTypeInfo enumEdit;

	/**
	 * Names the literal name must not take; the constructor fills it and initFields removes the
	 * name being edited.
	 */
	private HashSet exclusives = new HashSet();

	public EnumerationLiteralTabItem(TabHost container,
			SchemaEditModel modelContainer, EClass elementType, IType parent,
			boolean readOnly) {
		super(container, modelContainer, elementType, parent, null, readOnly);
		setParentClass(parent);

		enumEdit = new EnumTypeInfo(parent, ProjectModelUtils.getClassifierAnnotation(
				modelContainer.getProject(), parent));
		setTabLabel(ResourceMessages.getMessageById(122));

		Enumeration enumeration = ((Enumeration) modelContainer.getElement());
		EList allLiterals = enumeration.getOwnedLiterals();
		for (Iterator iter = allLiterals.iterator(); iter.hasNext();) {
			EnumerationLiteral lit = (EnumerationLiteral) iter.next();
			exclusives.add(lit.getName());
		}
		EList attributes = enumeration.getOwnedAttributes();
		for (Iterator iter = attributes.iterator(); iter.hasNext();) {
			Property property = (Property) iter.next();
			exclusives.add(property.getName());
		}
	}

	@Override
	public int getMargin() {
		return 5;
	}

	@Override
	public void createContent(Composite container,
			final ExtensionTabItemNotifier notifier) {
		setNotifier(notifier);

		new Label(container, SWT.NONE).setText("Literal name:");
		nameText = new Text(container, SWT.BORDER);
		GridData nameGD = new GridData(GridData.FILL_HORIZONTAL);
		nameText.setLayoutData(nameGD);
		// Each keystroke reruns validation and reports the tab as changed.
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				canPerformCompletion();
				notifier.hasChanged(EnumerationLiteralTabItem.this);
			}
		});

		// The initialization list and value table are built only in this case; otherwise both stay
		// null and later methods skip them.
		if (enumEdit.isClean()) {

			List lits = enumEdit.getLiterals();

			// initialization composite
			Group grpLiterals = new Group(container, SWT.NONE);
			GridData gdLiteralsData = new GridData(GridData.FILL_BOTH);
			gdLiteralsData.horizontalSpan = 2;
			grpLiterals.setLayoutData(gdLiteralsData);
			grpLiterals.setText("Initialization:");
			grpLiterals.setLayout(new GridLayout());

			initializationTable = new TableViewer(grpLiterals, SWT.SINGLE
					| SWT.BORDER);
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.heightHint = 40;
			initializationTable.getControl().setLayoutData(gd);
			initializationTable
					.setContentProvider(EnumConstantContentProvider.instance);
			initializationTable.setLabelProvider(MethodLabelProvider.instance);
			// Each row of this single-selection list is a MethodSignature; changing the choice
			// rebuilds the value table below.
			initializationTable.setInput(lits);
			initializationTable
					.addSelectionChangedListener(new ISelectionChangedListener() {
						public void selectionChanged(SelectionChangedEvent e) {
							setupTable();
						}
					});

			// initialization ends...

			// table
			tableViewer = new TableViewer(grpLiterals, SWT.MULTI | SWT.H_SCROLL
					| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
			tableViewer
					.setContentProvider(EnumConstantContentProvider.instance);
			tableViewer
					.setLabelProvider(new ElementTableLabelProvider());
			tableViewer
					.setColumnProperties(PropertyTableSupport.columnNames);
			Table table = tableViewer.getTable();

			String[] columnNames = PropertyTableSupport.propertyColumnNames;
			TableLayout tableLayout = new TableLayout();
			table.setLayout(tableLayout);

			for (int i = 0; i < columnNames.length; i++) {
				ColumnLayoutData layout = PropertyTableSupport.columnLayouts[i];
				int align = SWT.NONE;
				tableLayout.addColumnData(layout);
				TableColumn tc = new TableColumn(table, align, i);
				tc.setText(columnNames[i]);
			}

			GridData gd2 = new GridData(GridData.FILL_BOTH);
			gd2.heightHint = 80;
			table.setLayoutData(gd2);

			// popup menu
			MenuManager popupMenuManager = new MenuManager("#PopUp");
			popupMenuManager.add(new Separator("additions"));
			popupMenuManager.setRemoveAllWhenShown(true);
			popupMenuManager.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager mgr) {
					// Starts editing column 1 of the first selected row; the action is recreated
					// every time the menu opens because the manager removes all items when shown.
					IAction action = new Action("Edit") { //$NON-NLS-1$
						public void run() {
							IStructuredSelection selection = (IStructuredSelection) tableViewer
									.getSelection();
							tableViewer.editElement(selection
									.getFirstElement(), 1);
						}
					};

					// check for the condition
					action.setEnabled(!tableViewer.getSelection().isEmpty()
							&& !isReadOnly());
					mgr.add(action);
				}
			});
			Menu pMenu = popupMenuManager.createContextMenu(table);
			table.setMenu(pMenu);

			// select the first item and set up the table.
			if (initializationTable.getElementAt(0) != null) {
				initializationTable.getTable().select(0);
				setupTable();
			}

		}

		super.createContent(container, notifier);
	}

	/**
	 * Setup the property table according to the current selected
	 * MethodSignature.
	 */

	public void setupTable() {
		ISelection selection = initializationTable.getSelection();
		MethodSignature newLiteralDescriptor = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection strucSelection = (IStructuredSelection) selection;
			newLiteralDescriptor = (MethodSignature) strucSelection
					.getFirstElement();
		}

		// Reselecting the signature already shown leaves the table, its listener and its editors
		// as they are; only a different, non-null choice rebuilds them.
		if (newLiteralDescriptor != null
				&& currentLiteralDescriptor != newLiteralDescriptor) {
			currentLiteralDescriptor = newLiteralDescriptor;
			Table table = tableViewer.getTable();
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			List list = getSlotBindings(currentLiteralDescriptor);
			PropertyTableSupport support = new PropertyTableSupport();

			tableViewer.setInput(list);
			// A fresh PropertyTableSupport is made per signature change; its updates refresh the
			// row, revalidate and mark the tab changed.
			support.addListener(new ModelChangeListener() {
				public void update(Object value) {
					tableViewer.update(value, null);
					canPerformCompletion();
					getNotifier().hasChanged(
							EnumerationLiteralTabItem.this);
				}

				public void add(Object value) {
					tableViewer.add(value);
				}

				public void remove(Object value) {
					tableViewer.remove(value);
				}
			});

			// Without cell editors and a cell modifier the table stays view-only in read-only
			// mode.
			if (!isReadOnly()) {
				CellEditor[] editors = PropertyTableSupport
						.createCellEditors(tableViewer.getTable(),
								getParentClass());
				tableViewer.setCellEditors(editors);
				tableViewer.setCellModifier(new TableCellModifier(support));
			}
		} // otherwise the table
		// has initialized.
	}

	/**
	 * Get the value of Slot fields which corresponds to the current
	 * MethodSignature.
	 */
	public List getSlotBindings(MethodSignature signature) {
		// The list is stored in the map before being filled, so a later call for the same
		// signature returns it, edits included, and no longer consults the builder.
		String sig = signature.getSignature();
		List list = (List) slotBindingsMap.get(sig);

		if (list != null) {
			return list;
		}

		list = new ArrayList();
		slotBindingsMap.put(sig, list);
		PropertyEditable builder = getBuilder();

		// add the parameter bindings
		for (Iterator iter = signature.iterator(), iter2 = builder
				.getValues().iterator(); iter.hasNext();) {
			// Parameters are paired in order with the builder's saved slot values, and once those
			// run out the type's default expression is used. For a three-parameter signature and
			// one saved value, the first row gets that value and the other two get defaults.
			TypeBindingInfo p = (TypeBindingInfo) iter.next();

			String value = iter2.hasNext() ? (String) iter2.next() : JavaConstants
					.getDefaultExpression(p.getTypeBinding());
			TextExpression textExpr = new TextExpression(value);
			textExpr.setTypeName(p.getTypeName());
			textExpr.setTypeBinding(p.getTypeBinding());
			list.add(textExpr);
		}
		return list;
	}

	@Override
	public void initFields() {
		super.initFields();
		PropertyEditable builder = getBuilder();
		
		String name = builder.getName();
		MethodSignature literal = null;
		// A null name skips both the exclusion removal and the literal lookup.
		if (name != null) {
			// Removing the literal's own name keeps an unchanged name from failing the clash
			// check.
			exclusives.remove(name);
			literal = enumEdit.findLiteral(name);
		}
		
		DialogFieldUtil.setText(nameText, name);

		if (initializationTable != null) {
			if (literal != null) {
				IStructuredSelection selection = new StructuredSelection(literal);
				// For an existing literal the matching signature is selected and the list
				// disabled, so its signature cannot be changed here.
				initializationTable.setSelection(selection);
				initializationTable.getTable().setEnabled(false);
			}
		}
	}

	@Override
	public void enableFields() {
		super.enableFields();
		boolean readOnly = isReadOnly();
		nameText.setEditable(!readOnly);
		if (initializationTable != null) {
			// The previous enabled state is kept in the result, so a list disabled by initFields
			// stays disabled even when the tab is writable.
			boolean b = initializationTable.getTable().isEnabled();
			initializationTable.getTable().setEnabled(b && !readOnly);
		}
		if (tableViewer != null) {
			tableViewer.getTable().setEnabled(!readOnly);
		}
	}

	@Override
	public void checkPerformCompletion() {
		PropertyEditable builder = getBuilder();
		// Creating or read-only tabs skip every check below and report OK.
		if (builder.isCreating() || isReadOnly()) {
			setOKStatus();
			return;
		}
		
		String literalName = nameText.getText();
		// Checks run in order and stop at the first failure: empty name, invalid Java field name,
		// clash with an existing literal or attribute name, then a blank value in any table row.
		if (literalName.equals("")) {
			setErrorStatus(Messages.getMessage(1334));
			return;
		}
		IStatus status = JavaConventions.validateFieldName(literalName);
		if (!status.isOK()) {
			setStatus(status);
			return;
		}
		if (exclusives.contains(literalName)) {
			setErrorStatus(Messages.getMessage(1335, literalName));
			return;
		}
		
		// check the parameter value ...
		if (tableViewer != null) {
			int count = tableViewer.getTable().getItemCount();
			for (int i = 0; i < count; i++) {
				TextExpression expr = (TextExpression) tableViewer.getElementAt(i);
				String value = expr.getText();
				if (value == null || value.trim().length() == 0) {
					// The row index passed is zero-based, as counted by the loop.
					setErrorStatus(Messages.getMessage(1341, i));
					return;
				}
			}
		}
		
		super.checkPerformCompletion();

	}

	@Override
	public void read() {
		initFields();
	}

	@Override
	public void save() {
		super.save();
		// super.save runs even when read-only; only this tab's own writes are skipped.
		if (isReadOnly()) {
			return ;
		}
		PropertyEditable builder = getBuilder();
		builder.setName(nameText.getText());
		// Slot values are replaced only when a signature has been shown; otherwise the builder's
		// values stay untouched.
		if (currentLiteralDescriptor != null) {
			List valueList = builder.getValues();
			valueList.clear();
			List l = getSlotBindings(currentLiteralDescriptor);
			for (Iterator iter = l.iterator(); iter.hasNext();) {
				TextExpression tp = (TextExpression) iter.next();
				// add to the values ...
				if (valueList == Collections.EMPTY_LIST) {
					valueList = new ArrayList();
				}
				valueList.add(tp.getText());
			}

			builder.setValues(valueList);
		}
	}

	private PropertyEditable getBuilder() {
		return (PropertyEditable) builder;
	}
}
