/*
 * Edits one association end through an EndDataSource. setContent supplies the data source and the
 * two classifiers, createContent builds the widgets, initFields and read copy the data source into
 * them, and save writes them back. Before createContent runs, the getters fall back to the data
 * source. Fields are enabled only when the classifier is modifiable and the tab is not read-only,
 * and all fields except the navigable check also need the end to be navigable. prepare, perform
 * and commit wrap a ProgressOperation's preRun, run and postRun, and prepare saves first.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.support.AssociationWizardPage;
import com.obvelin.uml.support.DialogFieldUtil;
import com.obvelin.uml.support.EndDataSource;
import com.obvelin.uml.support.ProgressOperation;
import com.obvelin.uml.ui.editors.editmodel.AssociationEndEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * One end of an association: its name, navigability, aggregation, multiplicity and ordering. The
 * end is the field the other classifier holds; it can be changed only when that classifier can.
 */
public class AssociationEndTabItem extends MultipleStereotypeTabItem {

	/**
	 * The offered multiplicities; the combo is a plain drop-down, so any other text can be typed
	 * and is passed to setMultiplicity2 as it stands.
	 */
	private static final String[] MULTIPLICITIES = { "0..1", "1", "0..*", "1..*", "*" };

	private EndDataSource endBuilder;
	private boolean classifierReadOnly;
	private ClassifierEditModel ownClassifier;
	private ClassifierEditModel otherClassifier;

	private Text nameText;
	private Button navigableButton;
	private Combo aggregationCombo;
	private Combo multiplicityCombo;
	private Button orderedButton;

	public AssociationEndTabItem(AssociationWizardPage page, IProject project, String title) {
		super(page);
		setTabLabel(title);
	}

	public void setContent(EndDataSource builder, boolean readOnly, ClassifierEditModel own, ClassifierEditModel other) {
		this.endBuilder = builder;
		this.classifierReadOnly = readOnly;
		this.ownClassifier = own;
		this.otherClassifier = other;
	}

	public EndDataSource getBuilder() {
		return endBuilder;
	}

	/**
	 * False until setContent has given a data source, and false when setContent marked the
	 * classifier read-only.
	 */
	public boolean isClassifierModifiable() {
		return endBuilder != null && !classifierReadOnly;
	}

	/** Whether both ends belong to the same classifier. */
	public boolean isSelfLink() {
		// Compares the underlying elements by identity, so two distinct edit models of one
		// classifier still count as a self link; false while either classifier is unset.
		return ownClassifier != null && otherClassifier != null && ownClassifier.getElement() == otherClassifier.getElement();
	}

	public String getName() {
		// Before createContent the name comes from the data source, or is "" when there is none.
		return nameText != null ? nameText.getText() : endBuilder == null ? "" : endBuilder.getName();
	}

	public boolean isNavigable() {
		return navigableButton != null ? navigableButton.getSelection() : endBuilder != null && endBuilder.isNavigable();
	}

	public AggregationKind getAssociationEndType() {
		if (aggregationCombo == null)
			return endBuilder == null ? AggregationKind.NONE_LITERAL : endBuilder.getAggregationKind();
		// Looks the combo text up as a literal; an empty or unknown text yields null, which is
		// reported as NONE_LITERAL.
		AggregationKind kind = AggregationKind.get(aggregationCombo.getText());
		return kind == null ? AggregationKind.NONE_LITERAL : kind;
	}

	@Override
	public void createContent(Composite composite, ExtensionTabItemNotifier notifier) {
		nameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// Labels use the UML metamodel feature names as their text.
		label(composite, UMLPackage.Literals.NAMED_ELEMENT__NAME.getName(), nameText);
		navigableButton = new Button(composite, SWT.CHECK);
		label(composite, UMLPackage.Literals.PROPERTY___IS_NAVIGABLE.getName(), navigableButton);
		aggregationCombo = new Combo(composite, SWT.READ_ONLY);
		// Adds every AggregationKind literal in order, so the lookup by literal in
		// getAssociationEndType finds each choice.
		for (int i = 0; i < AggregationKind.VALUES.size(); i++)
			aggregationCombo.add(AggregationKind.VALUES.get(i).getLiteral());
		label(composite, UMLPackage.Literals.PROPERTY__AGGREGATION.getName(), aggregationCombo);
		multiplicityCombo = new Combo(composite, SWT.DROP_DOWN);
		multiplicityCombo.setItems(MULTIPLICITIES);
		label(composite, UMLPackage.Literals.MULTIPLICITY_ELEMENT.getName(), multiplicityCombo);
		orderedButton = new Button(composite, SWT.CHECK);
		label(composite, UMLPackage.Literals.MULTIPLICITY_ELEMENT__IS_ORDERED.getName(), orderedButton);
	}

	private static void label(Composite composite, String text, org.eclipse.swt.widgets.Control control) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(text);
		// The control is created first, so moving the label above it puts the label before the
		// control in the composite's child order and layout.
		label.moveAbove(control);
		control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	@Override
	public void addListeners(final ExtensionTabItemNotifier notifier) {
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				notifier.hasChanged(AssociationEndTabItem.this);
			}
		});
		navigableButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Updates which fields are enabled from the new check state before the dialog
				// revalidates.
				enableFields(navigableButton.getSelection());
				notifier.hasChanged(AssociationEndTabItem.this);
			}
		});
	}

	@Override
	public void initStereotypes() {
	}

	@Override
	public void initFields() {
		// Without a data source the widgets keep their empty initial state.
		if (endBuilder == null)
			return;
		DialogFieldUtil.setText(nameText, endBuilder.getName());
		navigableButton.setSelection(endBuilder.isNavigable());
		AggregationKind kind = endBuilder.getAggregationKind();
		// A null aggregation kind is shown as the none literal.
		DialogFieldUtil.select(aggregationCombo, (kind == null ? AggregationKind.NONE_LITERAL : kind).getLiteral());
		DialogFieldUtil.setComboText(multiplicityCombo, endBuilder.getMultiplicityString());
		orderedButton.setSelection(endBuilder.isOrdering());
	}

	@Override
	public void enableFields() {
		enableFields(isNavigable());
	}

	public void enableFields(boolean navigable) {
		// The navigable check depends only on editability, so a non-navigable end can still be
		// made navigable again.
		boolean editable = isClassifierModifiable() && !isReadOnly();
		navigableButton.setEnabled(editable);
		nameText.setEnabled(editable && navigable);
		aggregationCombo.setEnabled(editable && navigable);
		multiplicityCombo.setEnabled(editable && navigable);
		orderedButton.setEnabled(editable && navigable);
	}

	@Override
	public void read() {
		initFields();
	}

	@Override
	public void save() {
		// Nothing is written before createContent (nameText still null), in read-only mode, or
		// without a data source.
		if (endBuilder == null || isReadOnly() || nameText == null)
			return;
		endBuilder.setName(nameText.getText());
		endBuilder.setNavigable(navigableButton.getSelection());
		endBuilder.setAggregationKind(getAssociationEndType());
		// Keeps the data source's current dimension and replaces only the multiplicity text.
		endBuilder.setMultiplicity2(endBuilder.getDimension(), multiplicityCombo.getText());
		endBuilder.setOrdering(orderedButton.getSelection());
	}

	/** Writes the end's state into the UML property of the diagram's end. */
	public void apply(AssociationEndEditModel end) {
		// Applies only when the diagram end wraps a UML Property; any other element is left alone.
		if (endBuilder != null && end != null && end.getElement() instanceof Property)
			endBuilder.applyAssociationEnd((Property) end.getElement());
	}

	public void prepare(ProgressOperation operation, IProgressMonitor monitor) throws JavaModelException {
		// Saving first makes preRun see the values currently in the widgets.
		save();
		if (operation != null)
			operation.preRun(monitor);
	}

	/**
	 * A null operation makes this step, like the others, a no-op.
	 */
	public void perform(ProgressOperation operation, IProgressMonitor monitor) throws JavaModelException {
		if (operation != null)
			operation.run(monitor);
	}

	public void commit(ProgressOperation operation, IProgressMonitor monitor) throws JavaModelException {
		if (operation != null)
			operation.postRun(monitor);
	}
}
