/*
 * Edits one field of a Java type through an AttributeBuilder inside a dialog tab. createContent
 * builds the name, type, dimension and default-value inputs, plus an expand bar with sections for
 * modifiers, accessors and constraints. initFields (and read) copy builder values into the
 * widgets, and enableFields switches them on or off for read-only state and for an interface or
 * enum parent. FieldChangeHandler keeps dependent widgets consistent, revalidates and notifies the
 * notifier on each edit; checkPerformCompletion validates and save writes the widgets back to the
 * builder. createContent must run before initFields, enableFields, addListeners and save, because
 * those use widget fields that only it assigns.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.jdt.JavaConstants;
import com.obvelin.uml.support.ArrayDimensions;
import com.obvelin.uml.support.AttributeBuilder;
import com.obvelin.uml.support.JavaModelServices;
import com.obvelin.uml.support.DialogFieldUtil;
import com.obvelin.uml.support.EditableComboField;
import com.obvelin.uml.support.JavaTypeUtil;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.support.TabHost;
import com.obvelin.uml.support.TypeSearchDialog;
import com.obvelin.uml.support.WidgetFactory;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.util.PixelConverter;
import org.eclipse.jdt.internal.ui.wizards.NewClassCreationWizard;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IStringButtonAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.ui.INewWizard;

public class PropertyTabItem extends MemberTabItem {
	/**
	 * Set once from the parent type in the constructor and left false if that lookup throws; it
	 * forces public visibility and disables or interlocks several controls.
	 */
	private boolean isInInterface;

	/**
	 * Set like isInInterface; for an enum parent it clears modifiers, forces read-only and
	 * disables the static, final, abstract and read-only controls.
	 */
	private boolean isInEnum;

	/**
	 * Assigned in createContent; FieldChangeHandler calls hasChanged on it after edits that affect
	 * validation.
	 */
	private ExtensionTabItemNotifier notifier;

	/**
	 * The checkbox order must match the *_IDX fields below: static 0, final 1, abstract 2,
	 * transient 3, volatile 4.
	 */
	private String[] modifiersLabels = new String[] { "static", "final",
			"abstract", "transient", "volatile" };

	private int STATIC_IDX = 0;

	private int FINAL_IDX = STATIC_IDX + 1;

	private int ABSTRACT_IDX = FINAL_IDX + 1;

	private int TRANSIENT_IDX = ABSTRACT_IDX + 1;

	private int VOLATILE_IDX = TRANSIENT_IDX + 1;

	/**
	 * Radio indexes for both visibility groups: public 0, protected 1, package 2, private 3.
	 * setVisibilitySelection and getSelectedVisibility assume JavaConstants.VISIBILITY_VALUES uses
	 * the same order.
	 */
	private int PUBLIC_IDX = 0;

	private int PROTECTED_IDX = PUBLIC_IDX + 1;

	private int PACKAGE_IDX = PROTECTED_IDX + 1;

	private int PRIVATE_IDX = PACKAGE_IDX + 1;

	/**
	 * Holds the array dimension as text; getDiemnsionValue and manageArrayType parse it, and any
	 * text that is not a number counts as 0.
	 */
	private ComboDialogField dimensionField;

	private StringDialogField nameField;

	private StringButtonDialogField valueField;

	/**
	 * Element type followed by one "[]" per array dimension; manageArrayType rewrites it whenever
	 * the dimension changes or the combo loses focus.
	 */
	private EditableComboField typeField;

	private SelectionButtonDialogFieldGroup attributeVisibilityField;

	private SelectionButtonDialogFieldGroup modifiersField;

	private SelectionButtonDialogFieldGroup accessorVisibilityField;

	private SelectionButtonDialogField useAccessorsField;

	private SelectionButtonDialogField readOnlyField;

	/**
	 * The parent's kind is read once here; on a JavaModelException the trace is printed and both
	 * flags stay false, so the parent is treated as a plain class.
	 */
	public PropertyTabItem(TabHost tabHost, SchemaEditModel editModel,
			EClass container, IType parent, boolean isForCreation) {
		super(tabHost, editModel, container, parent, null, isForCreation);
		try {
			isInInterface = parent.isInterface();
			isInEnum = parent.isEnum();
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
		this.setTabLabel(ResourceMessages.getMessageById(122));
	}

	@Override
	public int getNumColumns() {
		// Matches the span of 3 that createContent passes to each doFillIntoGrid on the top-level
		// composite.
		return 3;
	}

	@Override
	public int getMargin() {
		return 5;
	}

	@Override
	public void createContent(Composite parent, ExtensionTabItemNotifier notifier) {
		this.notifier = notifier;
		FieldChangeHandler changeHandler = new FieldChangeHandler();

		nameField = new StringDialogField();
		nameField.setLabelText(Messages.getString(83));
		nameField.setFocus();
		AttributeBuilder builder = getBuilder();
		DialogFieldUtil.setFieldValue(nameField, builder.getName());
		nameField.doFillIntoGrid(parent, 3);
		LayoutUtil.setHorizontalGrabbing(nameField.getTextControl(parent));
		nameField.setDialogFieldListener(changeHandler);
		nameField.setFocus();

		PixelConverter converter = new PixelConverter(parent);
		int formWidth = converter.convertWidthInCharsToPixels(50);

		typeField = new EditableComboField(SWT.NONE, changeHandler);
		typeField.setLabelText(Messages.getString(84));
		typeField.setHint(Messages.getString(948));
		// The dropdown offers the primitive names, but any text can be typed; installClassAssist
		// adds type completion to the same combo.
		typeField.setItems(JavaConstants.PRIMITIVES);

		DialogFieldUtil.setFieldValue(typeField, builder.getTypeName());
		typeField.doFillIntoGrid(parent, 3);
		LayoutUtil.setWidthHint(typeField.getComboControl(parent), formWidth);
		LayoutUtil.setHorizontalGrabbing(typeField.getComboControl(parent));
		typeField.setDialogFieldListener(changeHandler);
		installClassAssist(typeField.getComboControl(null));

		dimensionField = new ComboDialogField(SWT.NONE);
		dimensionField.setLabelText(Messages.getString(71));
		dimensionField.setItems(ArrayDimensions.DIMENSION_ITEMS);
		// The dimension is shown as plain digits, e.g. 2 becomes "2", which getDiemnsionValue
		// parses back.
		DialogFieldUtil.setFieldValue(dimensionField, "" + builder.getMultiplicity().getDimension());
		dimensionField.doFillIntoGrid(parent, 3);
		dimensionField.setDialogFieldListener(changeHandler);

		valueField = new StringButtonDialogField(changeHandler);
		valueField.setButtonLabel(ResourceMessages.getMessageById(105));
		valueField.setLabelText(Messages.getString(86));
		DialogFieldUtil.setFieldValue((StringDialogField) valueField, builder.getDefaultValue());
		valueField.setDialogFieldListener(changeHandler);
		valueField.doFillIntoGrid(parent, 3);
		LayoutUtil.setHorizontalGrabbing(valueField.getTextControl(parent));

		ExpandBar bar = WidgetFactory.createExpandBar(parent, SWT.V_SCROLL);
		GridData barGridData = new GridData(GridData.FILL_BOTH);
		barGridData.horizontalSpan = 5;
		bar.setLayoutData(barGridData);
		bar.setFont(parent.getFont());

		// Attributes visibility.
		Composite attributeBarComp = new Composite(bar, SWT.NONE);
		GridLayout attributeBarGridLayout = new GridLayout();
		attributeBarGridLayout.numColumns = 3;
		attributeBarComp.setLayout(attributeBarGridLayout);

		attributeVisibilityField = new SelectionButtonDialogFieldGroup(
				SWT.RADIO, JavaConstants.VISIBILITY_NAMES, 4);
		attributeVisibilityField.setLabelText(Messages.getString(87));
		// A radio is selected only when the builder's visibility equals that VISIBILITY_VALUES
		// entry, so a value matching none leaves all four unselected.
		attributeVisibilityField.setSelection(0,
				JavaConstants.VISIBILITY_VALUES[0].equals(builder.getVisibility()));
		attributeVisibilityField.setSelection(1,
				JavaConstants.VISIBILITY_VALUES[1].equals(builder.getVisibility()));
		attributeVisibilityField.setSelection(2,
				JavaConstants.VISIBILITY_VALUES[2].equals(builder.getVisibility()));
		attributeVisibilityField.setSelection(3,
				JavaConstants.VISIBILITY_VALUES[3].equals(builder.getVisibility()));
		// Interface members are forced to public; the radios set from the builder above are not
		// cleared here, but initFields clears them for new members.
		if (isInInterface) {
			attributeVisibilityField.setSelection(PUBLIC_IDX, true);
		}
		attributeVisibilityField.doFillIntoGrid(attributeBarComp, 3);
		LayoutUtil.setHorizontalGrabbing(attributeVisibilityField
				.getSelectionButtonsGroup(attributeBarComp));

		modifiersField = new SelectionButtonDialogFieldGroup(SWT.CHECK,
				modifiersLabels, modifiersLabels.length);
		modifiersField.setLabelText(Messages.getString(581));
		modifiersField.setSelection(STATIC_IDX, builder.isStatic());
		modifiersField.setSelection(FINAL_IDX, builder.isFinal());
		modifiersField.setSelection(TRANSIENT_IDX, builder.isTransient());
		modifiersField.setSelection(VOLATILE_IDX, builder.isVolatile());
		modifiersField.setDialogFieldListener(changeHandler);
		modifiersField.doFillIntoGrid(attributeBarComp, 3);
		LayoutUtil.setHorizontalGrabbing(modifiersField
				.getSelectionButtonsGroup(attributeBarComp));

		ExpandItem attributeBar = new ExpandItem(bar, SWT.NONE);
		attributeBar.setText(Messages.getString(556));
		attributeBar.setHeight(attributeBarComp.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).y);
		attributeBar.setControl(attributeBarComp);

		// Accessors.
		Composite accessorBarComp = new Composite(bar, SWT.NONE);
		GridLayout accessorBarGridLayout = new GridLayout();
		accessorBarGridLayout.numColumns = 4;
		accessorBarComp.setLayout(accessorBarGridLayout);
		useAccessorsField = new SelectionButtonDialogField(SWT.CHECK);
		useAccessorsField.setLabelText(Messages.getString(493));
		useAccessorsField.setSelection(builder.isUseAccessors());
		useAccessorsField.setDialogFieldListener(changeHandler);
		// Starts disabled only when the builder both uses accessors and is bound, so a bound
		// property cannot drop its accessors from this initial state.
		useAccessorsField.setEnabled(!builder.isUseAccessors()
				|| !builder.isBound());
		useAccessorsField.doFillIntoGrid(accessorBarComp, 2);

		readOnlyField = new SelectionButtonDialogField(SWT.CHECK);
		readOnlyField.setLabelText(Messages
				.getString(1296));
		readOnlyField.setSelection(builder.isReadOnly());
		readOnlyField.setDialogFieldListener(changeHandler);
		// The read-only checkbox starts with the same enablement as the accessor checkbox.
		readOnlyField.setEnabled(useAccessorsField.isEnabled());
		readOnlyField.doFillIntoGrid(accessorBarComp, 2);

		accessorVisibilityField = new SelectionButtonDialogFieldGroup(SWT.RADIO,
				JavaConstants.VISIBILITY_NAMES, 4);
		accessorVisibilityField.setLabelText(Messages.getString(498));
		accessorVisibilityField.setSelection(0,
				builder.getAccessorVisibility().equals(
						JavaConstants.VISIBILITY_VALUES[0]));
		accessorVisibilityField.setSelection(1,
				builder.getAccessorVisibility().equals(
						JavaConstants.VISIBILITY_VALUES[1]));
		accessorVisibilityField.setSelection(2,
				builder.getAccessorVisibility().equals(
						JavaConstants.VISIBILITY_VALUES[2]));
		accessorVisibilityField.setSelection(3,
				builder.getAccessorVisibility().equals(
						JavaConstants.VISIBILITY_VALUES[3]));
		// Accessor visibility is editable only while the builder uses accessors;
		// FieldChangeHandler updates this when the checkbox toggles.
		accessorVisibilityField.setEnabled(builder
				.isUseAccessors());
		accessorVisibilityField.setDialogFieldListener(changeHandler);
		accessorVisibilityField.doFillIntoGrid(accessorBarComp, 4);
		LayoutUtil.setHorizontalGrabbing(accessorVisibilityField
				.getSelectionButtonsGroup(accessorBarComp));

		// Runs again at the end of the method, after super.createContent has added the constraint
		// section's controls.
		enableTabs(getContainerSterotype());

		ExpandItem accessorBar = new ExpandItem(bar, SWT.NONE);
		accessorBar.setText(Messages.getString(557));
		accessorBar.setHeight(accessorBarComp.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).y);
		accessorBar.setControl(accessorBarComp);

		Composite contraintBarComp = new Composite(bar, SWT.NONE);
		GridLayout contraintBarGridLayout = new GridLayout();
		contraintBarGridLayout.numColumns = 2;
		contraintBarComp.setLayout(contraintBarGridLayout);
		// The superclass fills the constraint section, laid out in a two-column composite inside
		// the expand bar.
		super.createContent(contraintBarComp, notifier);
		ExpandItem contraintBar = new ExpandItem(bar, SWT.NONE);
		contraintBar.setText(Messages.getString(1391));
		contraintBar.setHeight(contraintBarComp.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).y);
		contraintBar.setControl(contraintBarComp);

		enableTabs(getContainerSterotype());
	}

	@Override
	public void initFields() {
		// Superclass fields are refreshed first, then every widget here is overwritten from the
		// builder. For a new member, the builder's values are then replaced with defaults for an
		// interface or enum parent.
		super.initFields();
		AttributeBuilder attribute = getBuilder();
		DialogFieldUtil.setFieldValue(nameField, attribute.getName());
		DialogFieldUtil.setFieldValue(typeField, attribute.getTypeName());
		DialogFieldUtil.setFieldValue(dimensionField, ""
				+ attribute.getMultiplicity().getDimension());
		useAccessorsField.setSelection(attribute.isUseAccessors());
		readOnlyField.setSelection(attribute.isReadOnly());
		// setVisibilitySelection calls equals on the value, so the builder's accessor and member
		// visibility must be non-null here.
		setVisibilitySelection(accessorVisibilityField, attribute.getAccessorVisibility());
		DialogFieldUtil.setFieldValue((StringDialogField) valueField, attribute.getDefaultValue());
		setVisibilitySelection(attributeVisibilityField, attribute.getVisibility());
		modifiersField.setSelection(STATIC_IDX, attribute.isStatic());
		modifiersField.setSelection(FINAL_IDX, attribute.isFinal());
		modifiersField.setSelection(TRANSIENT_IDX, attribute.isTransient());
		modifiersField.setSelection(VOLATILE_IDX, attribute.isVolatile());
		modifiersField.setSelection(ABSTRACT_IDX, attribute.isAbstract());
		// Defaults apply only when creating a member: in an interface it is public with accessors
		// and no static or final; in an enum it is public, uses accessors, is read-only and has no
		// modifiers.
		if (isForCreation()) {
			if (isInInterface) {
				useAccessorsField.setSelection(true);
				attributeVisibilityField.setSelection(PUBLIC_IDX, true);
				attributeVisibilityField.setSelection(PRIVATE_IDX, false);
				attributeVisibilityField.setSelection(PROTECTED_IDX, false);
				attributeVisibilityField.setSelection(PACKAGE_IDX, false);
				if (useAccessorsField.isSelected()) {
					modifiersField.setSelection(STATIC_IDX, false);
					modifiersField.setSelection(FINAL_IDX, false);
				} else {
					modifiersField.setSelection(STATIC_IDX, true);
					modifiersField.setSelection(FINAL_IDX, true);
				}
				modifiersField.setSelection(ABSTRACT_IDX, false);
				modifiersField.setSelection(TRANSIENT_IDX, false);
				modifiersField.setSelection(VOLATILE_IDX, false);
			} else if (isInEnum) {
				useAccessorsField.setSelection(true);
				attributeVisibilityField.setSelection(PUBLIC_IDX, true);
				attributeVisibilityField.setSelection(PRIVATE_IDX, false);
				attributeVisibilityField.setSelection(PROTECTED_IDX, false);
				attributeVisibilityField.setSelection(PACKAGE_IDX, false);
				modifiersField.setSelection(STATIC_IDX, false);
				modifiersField.setSelection(FINAL_IDX, false);
				modifiersField.setSelection(ABSTRACT_IDX, false);
				modifiersField.setSelection(TRANSIENT_IDX, false);
				modifiersField.setSelection(VOLATILE_IDX, false);
				readOnlyField.setSelection(true);
			}
		}
	}

	@Override
	public void enableFields() {
		super.enableFields();
		boolean isReadOnly = isReadOnly();
		nameField.setEnabled(!isReadOnly);
		typeField.setEnabled(!isReadOnly);

		typeField.setEnabled(!isReadOnly);
		dimensionField.setEnabled(!isReadOnly);
		valueField.setEnabled(!isReadOnly);

		useAccessorsField.setEnabled(!isReadOnly && !isInInterface);
		// Read-only can be chosen only when accessors are used, e.g. unchecking "use accessors" on
		// a class member disables it.
		readOnlyField.setEnabled(useAccessorsField.isSelected()
				&& !isReadOnly && !isInEnum);
		attributeVisibilityField.setEnabled(!isReadOnly && !isInInterface);

		accessorVisibilityField.setEnabled(useAccessorsField.isSelected()
				&& !isReadOnly && !isInInterface);
		modifiersField.setEnabled(!isReadOnly);
		modifiersField.getSelectionButton(STATIC_IDX).setEnabled(
				!isReadOnly && !isInEnum);
		modifiersField.getSelectionButton(FINAL_IDX).setEnabled(
				!isReadOnly && !isInInterface && !isInEnum);
		modifiersField.getSelectionButton(ABSTRACT_IDX).setEnabled(
				!isReadOnly && !isInInterface && !isInEnum);
		modifiersField.getSelectionButton(VOLATILE_IDX).setEnabled(
				!isReadOnly && !isInInterface);
		modifiersField.getSelectionButton(TRANSIENT_IDX).setEnabled(
				!isReadOnly && !isInInterface);

	}

	@Override
	public void addListeners(ExtensionTabItemNotifier notifier) {
		super.addListeners(notifier);
		typeField.getComboControl(null).addFocusListener(
				new FocusAdapter() {
					public void focusLost(FocusEvent e) {
						manageArrayType(typeField.getText());
					}
				});
	}

	@Override
	public void checkPerformCompletion() {
		AttributeBuilder attribute = getBuilder();

		if (attribute.isLocked()
				|| isReadOnly()) {
			setOKStatus();
			return;
		}
		String name = nameField.getText();
		if (name.length() == 0) {
			setErrorStatus(Messages.getString(88));
			return;
		}
		String type = typeField.getText();
		if (type.length() == 0) {
			setErrorStatus(Messages.getString(89));
			return;
		}
		IStatus nameStatus = JavaConventions.validateFieldName(name);
		if (!nameStatus.isOK()) {
			setStatus(nameStatus);
			return;
		}
		String value = valueField.getText();
		// A final field must have a default value; empty or null text fails with the field's name
		// in the message.
		if (modifiersField.isSelected(FINAL_IDX)
				&& (value == null || value.length() == 0)) {
			setErrorStatus(ResourceMessages.formatMessage(
					100, name));
			return;
		}
		String oldName = attribute.getOriginalName();
		// Fails when the parent already declares a field with this name, unless the name is
		// unchanged; e.g. renaming "a" to an existing "b" fails, while keeping "a" passes.
		if (getParentClass().getField(name).exists()
				&& !name.equals(oldName)) {
			setErrorStatus(Messages.formatString(
					92, name));
			return;
		}

		// A new member has no original name, so nothing is excluded from the property-name check.
		String[] ignoreNames = oldName == null ? new String[] {}
				: new String[] { oldName };
		IStatus status = JavaModelServices.getOperationFactory().checkPropertyName(
				getParentClass(), name, ignoreNames);
		if (!status.isOK()) {
			setStatus(status);
			return;
		}

		super.checkPerformCompletion();
	}

	/**
	 * Opens a type search over the builder's Java project and returns the first chosen type, or
	 * null on cancel. The class-creation wizard dialog is created so its container can be passed
	 * to the search dialog, and it is closed on both paths.
	 */
	private IType chooseType() {
		IJavaProject project = JavaCore.create(getBuilder().getProject());
		IJavaSearchScope scope = SearchEngine
				.createJavaSearchScope(new IJavaElement[] { project });
		NewClassCreationWizard wizard = new NewClassCreationWizard();
		WizardDialog wizardDialog = new WizardDialog(UMLPlugin.getActiveShell(),
				wizard);
		wizardDialog.create();
		TypeSearchDialog dialog = new TypeSearchDialog(UMLPlugin
				.getActiveShell(), ((INewWizard) wizard).getContainer(),
				0,
				scope);
		dialog.setTitle(Messages.getString(94));
		dialog.setMessage(Messages.getString(93));
		if (dialog.open() == Window.OK) {
			wizardDialog.close();
			return (IType) dialog.getFirstResult();
		}
		wizardDialog.close();
		return null;
	}

	/**
	 * Rebuilds the type text as the element type plus one "[]" per dimension and writes it to both
	 * the combo and the builder. For example, "int[][]" with dimension 1 is cut to "int" and
	 * becomes "int[]". A "[]" at position 0 is not stripped, and empty text is left unchanged.
	 */
	private void manageArrayType(String type) {
		if (type.equals("")) {
			return;
		}
		int idx = type.indexOf("[]");
		if (idx > 0) {
			type = type.substring(0, idx);
		}
		int dim = 0;
		try {
			// Non-numeric dimension text leaves dim at 0, which removes every bracket.
			dim = Integer.parseInt(dimensionField.getText());
		} catch (NumberFormatException e1) {
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < dim; i++) {
			buffer.append("[]");
		}
		type += buffer.toString();
		DialogFieldUtil.setFieldValue(typeField, type);
		// The builder copy matters because the dimension handler reads the type from the builder,
		// not from the combo.
		getBuilder().setTypeName(type);
	}

	@Override
	public void read() {
		// Reading simply repopulates every widget from the builder.
		initFields();
	}

	public int getDiemnsionValue() {
		// Empty or non-numeric text yields 0; a negative number is returned as parsed, and the
		// loops that use it then add nothing.
		int dim = 0;
		try {
			dim = Integer.parseInt(dimensionField.getText());
		} catch (NumberFormatException e) {
		}
		return dim;
	}

	@Override
	public void save() {
		// The superclass saves first even when read-only; only this tab's fields are skipped.
		super.save();
		if (isReadOnly()) {
			return;
		}
		AttributeBuilder attribute = getBuilder();
		attribute.setName(nameField.getText());
		attribute.setTypeName(typeField.getText());
		int diemnsionValue = getDiemnsionValue();
		// Upper bound 1 marks a scalar and -1 an array; e.g. dimension 2 stores upper -1 and
		// dimension 2.
		if (diemnsionValue == 0) {
			attribute.getMultiplicity().setUpper(1);
		} else {
			attribute.getMultiplicity().setUpper(-1);
		}
		attribute.setDimension2(diemnsionValue);
		attribute.setDefaultValue(valueField.getText());

		attribute.setVisibility(
				getSelectedVisibility(attributeVisibilityField));
		attribute.setUseAccessors(useAccessorsField.isSelected());
		attribute.setReadOnly(readOnlyField.isSelected());
		attribute.setAccessorVisibility(getSelectedVisibility(accessorVisibilityField));
		attribute.setStatic(modifiersField.isSelected(STATIC_IDX));

		attribute.setFinal(modifiersField.isSelected(FINAL_IDX));
		attribute.setAbstract(modifiersField.isSelected(ABSTRACT_IDX));
		attribute.setTransient(modifiersField.isSelected(TRANSIENT_IDX));
		attribute.setVolatile(modifiersField.isSelected(VOLATILE_IDX));
	}

	/**
	 * Returns the VISIBILITY_VALUES entry of the first selected radio, or null when none is
	 * selected.
	 */
	private String getSelectedVisibility(
			SelectionButtonDialogFieldGroup field) {
		for (int i = 0; i < JavaConstants.VISIBILITY_VALUES.length; i++) {
			boolean isSelected = field.isSelected(i);
			if (isSelected) {
				return JavaConstants.VISIBILITY_VALUES[i];
			}
		}
		return null;
	}

	/**
	 * Exactly one radio ends up selected when the value is "public", "protected", "private" or ""
	 * (package); any other value clears all four.
	 */
	private void setVisibilitySelection(
			SelectionButtonDialogFieldGroup field,
			String visibility) {
		field.setSelection(PUBLIC_IDX, visibility.equals("public"));
		field.setSelection(PROTECTED_IDX, visibility.equals("protected"));
		field.setSelection(PRIVATE_IDX, visibility.equals("private"));
		field.setSelection(PACKAGE_IDX, visibility.equals(""));
	}

	/**
	 * One listener serves every field. It also acts as the button adapter for the default-value
	 * field and, through changeControlPressed, for the type field.
	 */
	private class FieldChangeHandler implements IDialogFieldListener,
			IStringButtonAdapter {

		public void dialogFieldChanged(DialogField field) {
			if (field == nameField || field == valueField) {
				canPerformCompletion();
				notifier.hasChanged(PropertyTabItem.this);
			} else if (field == typeField) {
				canPerformCompletion();
				notifier.hasChanged(PropertyTabItem.this);
				// Changing the type clears the default value.
				DialogFieldUtil.setFieldValue(valueField, "");
			} else if (field == accessorVisibilityField) {
				// Events that leave no accessor radio selected are ignored, so validation and
				// notification run only once a visibility is chosen.
				if (getSelectedVisibility(accessorVisibilityField) != null) {
					canPerformCompletion();
					notifier.hasChanged(PropertyTabItem.this);
				}
			} else if (field == useAccessorsField) {
				accessorVisibilityField.setEnabled(!isInInterface
						&& useAccessorsField.isSelected());
				// In an enum, accessors are always read-only, so the checkbox is forced on and
				// locked.
				if (isInEnum) {
					readOnlyField.setEnabled(false);
					readOnlyField.setSelection(true);
				} else {
					readOnlyField.setEnabled(useAccessorsField.isSelected()
							&& !isReadOnly());
				}
			} else if (field == dimensionField) {
				// The builder's type is used because manageArrayType and the focus listener keep
				// it in step with the combo.
				String type = getBuilder().getTypeName();
				manageArrayType(type);
				DialogFieldUtil.setFieldValue(valueField, "");

			} else if (field == modifiersField) {
				// In an interface, static implies final, not abstract and no accessors, with an
				// editable default value. Non-static implies abstract and accessors, with the
				// default value disabled.
				if (isInInterface) {
					if (modifiersField.isSelected(STATIC_IDX)) {
						modifiersField.setSelection(FINAL_IDX, true);
						modifiersField.setSelection(ABSTRACT_IDX, false);
						useAccessorsField.setSelection(false);
						valueField.setEnabled(true);
					} else {
						modifiersField.setSelection(FINAL_IDX, false);
						modifiersField.setSelection(ABSTRACT_IDX, true);
						useAccessorsField.setSelection(true);
						readOnlyField.setEnabled(useAccessorsField
								.isSelected()
								&& !isReadOnly());
						valueField.setEnabled(false);
					}
				}
				// A final field cannot have a setter, so final forces read-only and locks the
				// checkbox. The lock is removed only when final is cleared outside an enum.
				if (modifiersField.isSelected(FINAL_IDX)) {
					readOnlyField.setSelection(true);
				}
				readOnlyField.setEnabled(!modifiersField
						.isSelected(FINAL_IDX)
						&& !isInEnum);
				canPerformCompletion();
				notifier.hasChanged(PropertyTabItem.this);
			}
		}

		public void changeControlPressed(DialogField field) {
			if (field == typeField) {
				IType type = chooseType();
				if (type != null) {
					// The chosen type's fully qualified name gets brackets for the current
					// dimension before it is shown.
					manageArrayType(type.getFullyQualifiedName());
				}
				// The default value is cleared even when the search is cancelled.
				DialogFieldUtil.setFieldValue(valueField, "");
			} else if (field == valueField) {
				resetDefaultValue();
				canPerformCompletion();
				notifier.hasChanged(PropertyTabItem.this);
			}
		}
	}

	private AttributeBuilder getBuilder() {
		return (AttributeBuilder) builder;
	}

	/**
	 * Builds a default-value expression from the builder's type and the dimension field. Examples:
	 * "int" with dimension 2 gives "new int[0][0]"; dimension 0 gives "false" for boolean, "0F"
	 * for float, "0" for other primitives, and "new T()" for a non-primitive T.
	 */
	public void resetDefaultValue() {
		int dimensionValue = getDiemnsionValue();
		String type = getBuilder().getTypeName();
		// Element type without the array brackets
		String pureType = JavaTypeUtil.getElementType(type);
		if (dimensionValue > 0) {
			for (int i = 0; i < dimensionValue; i++) {
				pureType += "[0]";
			}
			DialogFieldUtil.setFieldValue(valueField, "new " + pureType);
		} else {
			if (JavaTypeUtil.isPrimitive(pureType)) {
				if ("boolean".equals(pureType)) {
					DialogFieldUtil.setFieldValue(valueField, "false");
				} else if ("float".equals(pureType)) {
					DialogFieldUtil.setFieldValue(valueField, "0F");
				} else {
					DialogFieldUtil.setFieldValue(valueField, "0");
				}
			} else {
				DialogFieldUtil.setFieldValue(valueField, "new " + pureType + "()");
			}
		}
	}
}
