/*
 * Edits one constructor of a Java type inside a tabbed dialog. It offers a visibility radio group
 * and an expand bar with three sections: the parameter table, the exceptions list, and the content
 * that the superclass builds. Every edit is mirrored into the ConstructorBuilder held by the
 * superclass, and save copies the widget values back into it. checkExisting looks up an existing
 * constructor with the same parameter types and asks the user whether to bind to it. The bound and
 * isBound fields keep that answer for save and checkPerformCompletion. createContent must run
 * before read, initFields or enableFields, because those methods touch the widgets it creates.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.support.ConstructorBuilder;
import com.obvelin.uml.support.ErrorLogger;
import com.obvelin.uml.support.JavaElementLookup;
import com.obvelin.uml.support.JavaTypeFilter;
import com.obvelin.uml.support.MethodParameter;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.support.TabHost;
import com.obvelin.uml.support.VisibilityRadioGroup;
import com.obvelin.uml.support.WidgetFactory;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Tab item for editing a constructor.
 */
public class ConstructorTabItem extends MemberTabItem {
	
	/**
	 * Set once in the constructor from parentClass.isEnum(). When true, the visibility group stays
	 * disabled and parameters present at first load cannot be removed.
	 */
	private boolean isInEnum = false;
	/**
	 * Identifies the bound (if any) constructor.
	 */
    private IMethod bound;
	/**
	 * Gives the user's decision on similar constructor exists or not.
	 */
    private Boolean isBound;
    /**
     * Snapshot of the builder's parameters, taken the first time initFields runs and never
     * replaced afterwards. It is the baseline for checkPerformCompletion's "unchanged" shortcut
     * and for the enum lock in isParameterModifiable.
     */
    private Collection initialParameters;
    
    /**
     * Labels of the visibility radio buttons.
     */
    private String[] visibilityLabels = {"public", "protected", "package", "private"};
    /**
     * Visibility values matching the labels.
     */
    private String[] visibilityValues = {"public", "protected", "", "private"};

    /**
     * <code>VisibilityRadioGroup</code> to indicate the visibility of this constructor.
     */
    private VisibilityRadioGroup visibilityRadioGroup;
    
    /**
     * Button that launches adding parameters to the method.
     */
    private Button addParameterButton;
    /**
     * Button that launches removing parameters from the method.
     */
    private Button removeParameterButton;
    /**
     * Button that moves the selected parameter up.
     */
    private Button moveParameterUpButton;
    /**
     * Button that moves the selected parameter down.
     */
    private Button moveParameterDownButton;
    /**
     * Button that launches adding exceptions to the method.
     */
    private Button addExceptionButton;
    /**
     * Button that launches removing exceptions from the method.
     */
    private Button removeExceptionButton;
    /**
     * Table containing the parameters of the method.
     */
    private Table parametersTable;
    /**
     * List holding the exceptions of the method.
     */
    private List exceptionsList;

    /**
     * Project of the schema model; the add-parameter dialog and the Throwable lookup for the
     * exception chooser both use it.
     */
    private IProject project;

    /**
     * Creates the constructor tab item for the given class.
     */
    public ConstructorTabItem(final TabHost tabHost,SchemaEditModel schemaModel,EClass eClassifier,  IType parentClass, final boolean forCreation,final boolean readOnly) {
    	// Hands the host, model, classifier and parent type to MemberTabItem, which also owns the
    	// builder that getBuilder casts.
    	super(tabHost,schemaModel,eClassifier,parentClass,null,forCreation);
        setParentClass(parentClass);
    	project = schemaModel.getProject();
		setTabLabel(ResourceMessages.getMessageById(122));
        try {
			// If the Java model cannot answer, the stack trace is printed and isInEnum stays
			// false, so the tab behaves as for a plain class.
			isInEnum = parentClass.isEnum();
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
    }
    
    public int getNumColumns() {
    	return 3;
    }
    
    public int getMargin(){
    	return 5;
    }
    
    
    /**
     * Lays out the visibility row first, then the expand bar below it; the radio group starts from
     * the builder's current visibility.
     */
    public void createContent(Composite parent,ExtensionTabItemNotifier notifier) {
    	// visibility selection
        Label visibilityLabel = new Label(parent, SWT.NONE);
        visibilityLabel.setText(Messages.getString(122));
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 100;
        visibilityLabel.setLayoutData(gridData);
        this.visibilityRadioGroup = new VisibilityRadioGroup(parent, SWT.NONE);
        this.visibilityRadioGroup.setLabels(this.visibilityLabels);
        this.visibilityRadioGroup.setValues(this.visibilityValues);
        // The labels and values must be set before setVisibility so the group can match the
        // builder's value against visibilityValues; package visibility maps to the empty string.
        this.visibilityRadioGroup.setVisibility(getBuilder().getVisibility());
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 300;
        this.visibilityRadioGroup.setLayoutData(gridData);

		createExpandBar(parent,notifier);
    }
    
    /**
     * initFields must run first because checkExisting reads the parameter types from the table
     * rows that initFields refills.
     */
    public void read() {
		initFields();
		checkExisting();
	}
    
    /**
     * In read-only mode the builder is left untouched. Otherwise the class name, visibility,
     * parameters (built from the table rows) and exception names are all written back.
     */
    public void save() {
		if(isReadOnly()){
			return;
		}
		ConstructorBuilder builder = getBuilder();
		builder.setClassName(getParentClass().getElementName());
		builder.setVisibility(visibilityRadioGroup.getValue());
		builder.setParameters(this.getParameters());
		builder.setExceptions(this.exceptionsList.getItems());
	    // The binding is passed on only when the user confirmed it. openConfirm's boolean is
	    // autoboxed through Boolean.valueOf, so the identity test against Boolean.TRUE matches a
	    // confirmed answer.
	    if(bound != null && isBound == Boolean.TRUE) {
	        builder.setBound(bound);
	    }

	}
    
	/**
	 * Builds three collapsible sections. Each section's content is created before its ExpandItem
	 * height is set, because the height is the content's preferred size and would otherwise be
	 * computed for an empty composite.
	 */
	private void createExpandBar(Composite parent,ExtensionTabItemNotifier notifier) {
		ExpandBar bar = WidgetFactory.createExpandBar(parent, SWT.V_SCROLL);
		GridData gd = new GridData (GridData.FILL_BOTH);
		gd.horizontalSpan=5;
		gd.grabExcessHorizontalSpace=true;
		gd.grabExcessVerticalSpace=true;
		bar.setLayoutData(gd);
		bar.setFont(parent.getFont());
		//parameters 
		Composite compositeone = new Composite (bar, SWT.NONE);
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.horizontalSpan=3;
		compositeone.setLayoutData(gd1);
		GridLayout layout1 = new GridLayout ();
		layout1.numColumns = 2;
		compositeone.setLayout (layout1);
		this.createParametersTable(compositeone,notifier);
		ExpandItem item0 = new ExpandItem (bar, SWT.NONE);
		item0.setText(Messages.getString(129));
		item0.setHeight(compositeone.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item0.setControl(compositeone);

		//exception
		Composite compositeTwo = new Composite (bar, SWT.NONE);
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		gd2.horizontalSpan=3;
		compositeTwo.setLayoutData(gd2);
		GridLayout layout2 =new GridLayout();
		layout2.numColumns = 2;
		compositeTwo.setLayout (layout2);
		this.createExceptionsList(compositeTwo);
		ExpandItem item1 = new ExpandItem (bar, SWT.NONE);
		item1.setText(Messages.getString(138));
		item1.setHeight(compositeTwo.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item1.setControl(compositeTwo);

		//body
		Composite compositeThree = new Composite (bar, SWT.NONE);
		GridLayout layout3 =new GridLayout();
		layout3.numColumns = 2;
		compositeThree.setLayout (layout3);
		GridData gd3 = new GridData(GridData.FILL_HORIZONTAL);
		gd3.horizontalSpan=4;
		compositeThree.setLayoutData(gd3);
		// The third section is filled by MemberTabItem.createContent, so the superclass's fields
		// appear inside this bar rather than directly in the tab.
		super.createContent(compositeThree,notifier);
		ExpandItem item2 = new ExpandItem (bar, SWT.NONE);
		item2.setText(Messages.getString(1391));
		item2.setHeight(compositeThree.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item2.setControl(compositeThree);
	}

    /**
     * Creates the table containing the constructor parameters.
     */
    private void createParametersTable(Composite parent,ExtensionTabItemNotifier notifier) {
        // SWT.MULTI allows several rows to be selected, which the remove button deletes in one
        // step.
        parametersTable = new Table(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
        GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
        tableLayoutData.grabExcessHorizontalSpace = true;
        tableLayoutData.grabExcessVerticalSpace=true;
        parametersTable.setLayoutData(tableLayoutData);
        parametersTable.setHeaderVisible(true);
        parametersTable.setLinesVisible(false);
        TableLayout layout = new TableLayout();
        parametersTable.setLayout(layout);
        // Column 0 holds the type and column 1 the name. getParameters, setParameters, the add
        // handler and checkExisting all read the cells in this order.
        TableColumn typeColumn = new TableColumn(parametersTable, SWT.NONE);
        layout.addColumnData(new ColumnWeightData(50, true));
        typeColumn.setText(Messages.getString(130));
        TableColumn nameColumn = new TableColumn(parametersTable, SWT.NONE);
        layout.addColumnData(new ColumnWeightData(50, true));
        nameColumn.setText(Messages.getString(131));
        this.parametersTable.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                enableParametersButtons();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                enableParametersButtons();
            }
        });
        typeColumn.pack();
        nameColumn.pack();
        // Seeds the rows from the builder before the buttons exist; initFields later clears and
        // refills them.
        setParameters(getBuilder().getParameters());

        createParametersButtons(parent,notifier);
    }

    /**
     * Enables and disables the table buttons.
     */
    public void enableParametersButtons() {
        boolean tableSelected = this.parametersTable.getSelectionCount() > 0;
        boolean readOnly = isReadOnly();
        if(isParameterModifiable(parametersTable.getSelectionIndex())){
        	this.removeParameterButton.setEnabled(tableSelected && !readOnly);
        	}
        else {
        	this.removeParameterButton.setEnabled(false);
        }
        this.moveParameterDownButton.setEnabled(tableSelected && !readOnly);
        this.moveParameterUpButton.setEnabled(tableSelected && !readOnly);
        this.addParameterButton.setEnabled(!readOnly);
    }

    private void createParametersButtons(Composite parent,ExtensionTabItemNotifier notifier) {
        Composite buttonComposite = new Composite(parent, SWT.NONE);
        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.BEGINNING;
        buttonComposite.setLayoutData(gridData);

        RowLayout layout = new RowLayout(SWT.VERTICAL);
        buttonComposite.setLayout(layout);
        layout.justify = true;
        layout.marginBottom = 5;
        layout.marginLeft = 5;
        layout.marginRight = 5;
        layout.marginTop = 5;
        layout.spacing = 5;
        layout.pack = false;

        createAddParameterButton(buttonComposite,notifier);
        createRemoveParameterButton(buttonComposite,notifier);
        createMoveParameterUpButton(buttonComposite,notifier);
        createMoveParameterDownButton(buttonComposite,notifier);
    }

    /**
     * The add handler collects the existing names from column 1 and passes them to the dialog.
     * After OK it rejects a name already present; otherwise it appends a row, rebuilds the
     * builder's list from the table, selects the new row and rechecks for an existing constructor.
     */
    private void createAddParameterButton(Composite buttonComposite,final ExtensionTabItemNotifier notifier) {
        this.addParameterButton = new Button(buttonComposite, SWT.NONE);
        this.addParameterButton.setText(Messages.getString(132));
        this.addParameterButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                TableItem[] items = parametersTable.getItems();
                int itemCount = parametersTable.getItemCount();
                String[] names = new String[itemCount];
                for (int i = 0; i < itemCount; i++) {
                    TableItem tableItem = items[i];
                    names[i] = tableItem.getText(1);
                }
                ParameterCreationDialog dialog = new ParameterCreationDialog(UMLPlugin.getShell(),
                		ConstructorTabItem.this, project, names);
                if (dialog.open() == Dialog.OK) {
                    String name = dialog.getParameterName();
                    String type = dialog.getParameterType();
                    // binarySearch needs a sorted array. Example: names {"b","a"} sort to
                    // {"a","b"}, so a new name "a" gives index 0 and shows the duplicate error,
                    // while "c" gives a negative result and is added.
                    Arrays.sort(names);
                    if (Arrays.binarySearch(names, name) < 0) {
                        TableItem tableItem = new TableItem(parametersTable, SWT.NONE);
                        tableItem.setBackground(parametersTable.getDisplay().getSystemColor(SWT.COLOR_WHITE));
                        int index = parametersTable.getItemCount() - 1;
                        tableItem.setText(new String[] {
                		type, name
                        });
                        // The builder's parameter list is replaced wholesale from the table rather
                        // than appended to, so the builder and the rows stay in the same order.
                        getBuilder().setParameters(getParameters());
                        parametersTable.setSelection(index);
                        parametersTable.showSelection();
                        // May open a confirmation dialog if the new type list now matches an
                        // existing constructor.
                        checkExisting();
                        notifier.hasChanged(ConstructorTabItem.this);
                    } else {
                        String title = Messages.getString(133);
                        String message = Messages.getString(134,
                                name);
                        MessageDialog.openError(UMLPlugin.getShell(), title, message);
                    }
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                ErrorLogger.log("button addParameterButton default selected");
            }
        });
    }

    private void createRemoveParameterButton(Composite buttonComposite,final ExtensionTabItemNotifier notifier) {
        this.removeParameterButton = new Button(buttonComposite, SWT.NONE);
        this.removeParameterButton.setText(Messages.getString(135));
        this.removeParameterButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                int[] selectedIndices = parametersTable.getSelectionIndices();
                // The table and the builder are given the same selected indices, which keeps both
                // lists aligned after removal.
                parametersTable.remove(selectedIndices);
                getBuilder().removeParameters(selectedIndices);
                parametersTable.deselectAll();
                parametersTable.setRedraw(true);
                parametersTable.redraw();
                checkExisting();
                notifier.hasChanged(ConstructorTabItem.this);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                ErrorLogger.log("button removeParameterButton default selected");
            }
        });
    }

    private void createMoveParameterUpButton(Composite buttonComposite,final ExtensionTabItemNotifier notifier) {
        this.moveParameterUpButton = new Button(buttonComposite, SWT.NONE);
        this.moveParameterUpButton.setText(Messages.getString(136));
        this.moveParameterUpButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Swaps the cell texts of the selected row and the row above, and the selection
                // follows. Example: with index 2, rows 1 and 2 are exchanged and row 1 becomes
                // selected, and the builder is told moveParameterUp(2). With index 0 or -1 nothing
                // moves, but the redraw, the recheck and the change notification still happen.
                int index = parametersTable.getSelectionIndex();
                if (index > 0) {
                    TableItem previousTableItem = parametersTable.getItem(index - 1);
                    String previousLabel0 = previousTableItem.getText(0);
                    String previousLabel1 = previousTableItem.getText(1);
                    TableItem tableItem = parametersTable.getItem(index);
                    previousTableItem.setText(0, tableItem.getText(0));
                    previousTableItem.setText(1, tableItem.getText(1));
                    tableItem.setText(0, previousLabel0);
                    tableItem.setText(1, previousLabel1);
                    parametersTable.setSelection(index - 1);
                    getBuilder().moveParameterUp(index);
                }
                parametersTable.setRedraw(true);
                parametersTable.redraw();
                checkExisting();
                notifier.hasChanged(ConstructorTabItem.this);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                ErrorLogger.log("button move up default selected");
            }
        });
    }

    private void createMoveParameterDownButton(Composite buttonComposite,final ExtensionTabItemNotifier notifier) {
        this.moveParameterDownButton = new Button(buttonComposite, SWT.NONE);
        this.moveParameterDownButton.setText(Messages.getString(137));
        this.moveParameterDownButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Mirror of move up. Example: with three rows and index 1, rows 1 and 2 swap and
                // row 2 is selected. Index 2 (the last row) or -1 leaves the rows as they are, and
                // only the redraw and notification run.
                int index = parametersTable.getSelectionIndex();
                if (index != -1 && index < parametersTable.getItemCount() - 1) {
                    TableItem previousTableItem = parametersTable.getItem(index + 1);
                    String previousLabel0 = previousTableItem.getText(0);
                    String previousLabel1 = previousTableItem.getText(1);
                    TableItem tableItem = parametersTable.getItem(index);
                    previousTableItem.setText(0, tableItem.getText(0));
                    previousTableItem.setText(1, tableItem.getText(1));
                    tableItem.setText(0, previousLabel0);
                    tableItem.setText(1, previousLabel1);
                    parametersTable.setSelection(index + 1);
                    getBuilder().moveParameterDown(index);
                    checkExisting();
                }
                parametersTable.setRedraw(true);
                parametersTable.redraw();
                notifier.hasChanged(ConstructorTabItem.this);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                ErrorLogger.log("button move down default selected");
            }
        });
    }
    
	/**
	 * SWT.MULTI lets several exceptions be removed together. The list is seeded from the builder's
	 * exception names before its buttons are created.
	 */
	private void createExceptionsList(Composite parent) {
		this.exceptionsList = new List(parent, SWT.MULTI | SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL);
		GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
        tableLayoutData.grabExcessHorizontalSpace = true;
        tableLayoutData.grabExcessVerticalSpace=true;
		this.exceptionsList.setLayoutData(tableLayoutData);
		setExceptions(getBuilder().getExceptions());

		createExceptionsButtons(parent);
	}
	
	  private void createExceptionsButtons(Composite parent) {
	        Composite buttonComposite = new Composite(parent, SWT.NONE);
	        GridData gridData = new GridData();
	        gridData.verticalAlignment = GridData.BEGINNING;
	        buttonComposite.setLayoutData(gridData);

	        RowLayout layout = new RowLayout(SWT.VERTICAL);
	        buttonComposite.setLayout(layout);
	        layout.justify = true;
	        layout.marginBottom = 5;
	        layout.marginLeft = 5;
	        layout.marginRight = 5;
	        layout.marginTop = 5;
	        layout.spacing = 5;
	        layout.pack = false;

	        createAddExceptionButton(buttonComposite);
	        createRemoveExceptionButton(buttonComposite);
	    }
	
	  private void createAddExceptionButton(Composite parent) {
	        this.addExceptionButton = new Button(parent, SWT.NONE);
	        this.addExceptionButton.setText(Messages.getString(139));
	        this.addExceptionButton.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent e) {
	                try {
	                    // The type chooser is limited by a JavaTypeFilter built from
	                    // java.lang.Throwable, looked up in this project.
	                    IType exceptionType = JavaElementLookup.findType(project, "java.lang.Throwable"); //$NON-NLS-1$
	                    JavaTypeFilter filter = new JavaTypeFilter(exceptionType);
	                    SelectionDialog dialog = JavaUI.createTypeDialog(addExceptionButton.getShell(),
	                            new ProgressMonitorDialog(addExceptionButton.getShell()), filter, 2, false);
	                    dialog.setTitle(Messages.getString(140));
	                    dialog.setMessage(Messages.getString(141));
	                    int result = dialog.open();
	                    if (result == Dialog.OK) {
	                        Object[] types = dialog.getResult();
	                        // Each chosen type is checked against a fresh sorted copy of the list,
	                        // so a type added earlier in the same loop also counts as a duplicate.
	                        // A duplicate shows an error and is skipped, and the remaining types
	                        // are still processed.
	                        for (Object type : types) {
	                            String name = ((IType)type).getFullyQualifiedName();
	                            String[] alreadyExistingExceptions = exceptionsList.getItems();
	                            Arrays.sort(alreadyExistingExceptions);
	                            if (Arrays.binarySearch(alreadyExistingExceptions, name) < 0) {
	                                exceptionsList.add(name);
	                                exceptionsList.setSelection(new String[] { name });
	                                getBuilder().addException(name);
	                            } else {
	                                String title = Messages.getString(142);
	                                String message = Messages.getString(143);
	                                MessageDialog.openError(UMLPlugin.getShell(), title, message);
	                            }
	                        }
	                    }
	                } catch (JavaModelException exception) {
	                    // A Java model failure while building or running the chooser is only
	                    // logged; the list and the builder stay unchanged.
	                    ErrorLogger.log("add exception failed: " + exception.getMessage());
	                }
	            }

	            public void widgetDefaultSelected(SelectionEvent e) {
	                super.widgetDefaultSelected(e);
	            }
	        });
	    }

	    private void createRemoveExceptionButton(Composite parent) {
	        this.removeExceptionButton = new Button(parent, SWT.NONE);
	        this.removeExceptionButton.setText(Messages.getString(144));
	        this.removeExceptionButton.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent e) {
	                // Uses the same indices for the list and the builder, keeping both in the same
	                // order after removal.
	                int[] selectedIndices = exceptionsList.getSelectionIndices();
	                exceptionsList.remove(selectedIndices);
	                getBuilder().removeExceptions(selectedIndices);
	                exceptionsList.deselectAll();
	                exceptionsList.setRedraw(true);
	                exceptionsList.redraw();
	            }

	            public void widgetDefaultSelected(SelectionEvent e) {
	            }
	        });
	    }

	    /**
	     * Sets the list of exceptions.
	     */
	    private void setExceptions(Collection exceptions) {
	        // Appends without clearing, so callers that reload first call removeAll, as initFields
	        // does. A null collection is a no-op, and each element is cast to String.
	        if (exceptions == null) return;

	        Iterator i = exceptions.iterator();
	        while (i.hasNext()) {
	            String exception = (String) i.next();
	            exceptionsList.add(exception);
	        }
	    }

	    /**
	     * @return the parameters of the constructor
	     */
	    private MethodParameter[] getParameters() {
	        // Reads the rows in table order into new MethodParameter objects, passing the name
	        // (column 1) before the type (column 0). An empty table gives an empty array.
	        TableItem[] parameterItems = parametersTable.getItems();
	        int size = parameterItems.length;
	        MethodParameter[] parameters = new MethodParameter[size];
	        for (int i = 0; i < size; i++) {
	            TableItem parameterItem = parameterItems[i];
	            parameters[i] = new MethodParameter(parameterItem.getText(1), parameterItem.getText(0));
	        }
	        return parameters;
	    }

	    /**
	     * Sets the parameters of the method (type and name).
	     */
	    private void setParameters(Collection parameters) {
	        // Appends one white row per element, type first and then name. A null collection adds
	        // nothing, and each element must be a MethodParameter or the cast throws.
	        if (parameters == null) return;

	        Iterator i = parameters.iterator();
	        while (i.hasNext()) {
	            MethodParameter parameter = (MethodParameter) i.next();
	            TableItem tableItem = new TableItem(parametersTable, SWT.NONE);
	            tableItem.setBackground(parametersTable.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	            tableItem.setText(new String[] {
			    parameter.getType(), parameter.getName()
	            });
	        }
	    }
    
   
    
	
	/**
	 * Read-only tabs always pass. Declining a binding to a matching constructor is an error.
	 * Unchanged parameters pass without a lookup. Otherwise the check fails if the parent type
	 * already has a method named like the class with the new parameter type signatures.
	 */
	public void checkPerformCompletion() {
		if(isReadOnly()){
			setOKStatus();
			return;
		}
		
		// Here bound is non-null only while checkExisting's last lookup found a match, so an
		// earlier refusal stops blocking once the types no longer match.
		if (isBound == Boolean.FALSE && bound !=null) {
			String message = Messages.getString(904);
			this.setErrorStatus(message);
			return;
		}
		
		 MethodParameter[] newParams = this.getParameters();
		 Collection orignParams =  initialParameters;
		 MethodParameter[] params = new MethodParameter[orignParams.size()];
		 orignParams.toArray(params);
		// Arrays.equals compares the arrays element by element with MethodParameter.equals, in
		// order. Reordering the same parameters therefore counts as a change and goes on to the
		// lookup.
		if (Arrays.equals(newParams, params)) {
			setStatus(Status.OK_STATUS);
			return;
		}
		
		String[] sig =  new String[parametersTable.getItemCount()];
		for(int i = 0 ; i < newParams.length ; i++ ){
			// Signatures are built unresolved here, for example "int" becomes "I". getMethod only
			// builds a handle, and exists() asks the Java model whether that constructor is
			// actually present.
			sig[i] = Signature.createTypeSignature(newParams[i].getType(),false);
		}
		
		IMethod method = getParentClass().getMethod(getParentClass().getElementName(), sig);
		
		if (method.exists() ) {
			String message = Messages.getString(904);
			this.setErrorStatus(message);
			return;
		}
		setStatus(Status.OK_STATUS);	    }

	/**
	 * Reloads every widget from the builder after the superclass has loaded its own fields. The
	 * table and list are cleared first because setParameters and setExceptions only append.
	 */
	public void initFields() {
		super.initFields();
		
		ConstructorBuilder builder = getBuilder();
		
		// Method visibility.
        this.visibilityRadioGroup.setVisibility(builder.getVisibility());

        // Parameters.
        parametersTable.removeAll();
        // The snapshot is taken only on the first call, so later reloads do not move the baseline
        // used by checkPerformCompletion and isParameterModifiable.
        if (initialParameters == null) {
            initialParameters = new ArrayList(builder.getParameters());
        }
        setParameters(builder.getParameters());

        // Exceptions.
        exceptionsList.removeAll();
        setExceptions(builder.getExceptions());
			}
	
	
	/**
     * Verify if a (currently) similar constructor exists or not.
     */
    public void checkExisting() {
        // Runs only when the tab creates a new constructor; editing an existing one never prompts.
        if (isForCreation() == false) return;

        IType parentClass = getParentClass();
        TableItem[] parameterItems = parametersTable.getItems();
        int parameterCount = parameterItems.length;
        String[] parameterTypes = new String[parameterCount];
        for (int i = 0; i < parameterCount; i++) {
            // Builds resolved type signatures from column 0 of each row, in row order, for the
            // constructor lookup below.
            parameterTypes[i] = Signature.createTypeSignature(parameterItems[i].getText(0), true);
        }

        try {
            // Searches the parent type for a constructor (the true flag) with these parameter
            // signatures.
            IMethod constructor = JavaModelUtil.findMethod(parentClass.getElementName(), parameterTypes, true, parentClass);
            if (constructor != null) {
                // The user is asked only if no binding has been confirmed yet and the match
                // differs from the last one asked about, so the same match does not prompt twice.
                // A refused match can be asked about again once a different constructor matches.
                if (isBound != Boolean.TRUE && bound != constructor) {
                    // Ask the user whether to bind to the existing constructor

                    isBound = MessageDialog.openConfirm(
						UMLPlugin.getShell(),
						Messages.getString(987),
						Messages.getString(200)
                    );
                    bound = constructor;
                }
            } else {
                // With no match, a remembered but unconfirmed constructor is dropped; a confirmed
                // binding stays.
                if (isBound != Boolean.TRUE) bound = null;
            }
        } catch (JavaModelException exception) {
            // A lookup failure keeps the previous bound and isBound values.
            return;
        }
    }
    
	/**
	 * Inside an enum the visibility group is always disabled, whatever the read-only state.
	 * enableParametersButtons runs last so the remove and move buttons reflect the current
	 * selection as well as read-only mode.
	 */
	public void enableFields() {
		super.enableFields();
		boolean readOnly = isReadOnly();
		 if(isInEnum){
	        	visibilityRadioGroup.setEnabled(false);
	        }
	        else{
	        	visibilityRadioGroup.setEnabled(!readOnly);
	        } 
		this.addParameterButton.setEnabled(!readOnly);
		this.addExceptionButton.setEnabled(!readOnly);
		this.removeExceptionButton.setEnabled(!readOnly);
		this.parametersTable.setEnabled(!readOnly);
		this.exceptionsList.setEnabled(!readOnly);
		enableParametersButtons();
	}	
	
	 /**
	  * Returns false for no selection (-1). In an enum, a row whose name matches any parameter
	  * from the initial snapshot is locked. Example: with initial parameter "name", the row "name"
	  * cannot be removed, while an added row "code" can. Rows outside enums are always modifiable.
	  */
	 public boolean isParameterModifiable(int selectedindex){
	    	if(selectedindex==-1){
	    		return false;
	    	}
	    	
	    	if(isInEnum){ 
	    		String curParamName =parametersTable.getItems()[selectedindex].getText(1);
	    		if(curParamName!=null&&initialParameters!=null)
	    			for(Iterator it= initialParameters.iterator();it.hasNext();)
	    			{
	    				if(curParamName.equals(((MethodParameter)it.next()).getName()))
	    				{
	    					return false;
	    				}
	    			}
	    	}
	    	return true;
	   
	    }

	/**
	 * Casts the builder field inherited from MemberTabItem, so that field must hold a
	 * ConstructorBuilder for this tab to work.
	 */
	private ConstructorBuilder getBuilder() {
		return (ConstructorBuilder) builder;
	}
}
