/*
 * Provides a dialog tab that edits a member's implementation body through an ImplementationEditor.
 * create casts the holder's model to ConstructorBuilder and builds a two-column composite, with a
 * red warning label above the editor. It then applies the read-only state to the editor. read
 * gives the builder to the editor as its input, and save writes the editor's implementation text
 * back with setBody. The completion check reports OK directly for binary or read-only elements.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.support.ConstructorBuilder;
import com.obvelin.uml.support.ImageProvider;
import com.obvelin.uml.support.ImplementationEditor;
import com.obvelin.uml.support.ModelDataHelper;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.std.external.profile.ExtensionTabItem;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class MethodImplementationTabItem extends AbstractExtensionTabItem
		implements ExtensionTabItem {

	/**
	 * Created in createContent; enableFields, read and save all dereference it, so they require
	 * create to have run first.
	 */
	private ImplementationEditor fEditor;

	/**
	 * Model whose body the tab edits; it is set in create and read by read, save and the
	 * completion check.
	 */
	private ConstructorBuilder fBuilder;

	/**
	 * Localized label looked up by id; getId returns it too, so it also serves as the tab's id.
	 */
	private String tabLabel = ResourceMessages.getMessageById(95);

	public MethodImplementationTabItem() {
		super();
	}

	public TabItem create(ModelDataHolder holder, TabFolder parent,
			ExtensionTabItemNotifier notifier, boolean readOnly) {
		setReadOnly(readOnly);
		// The cast throws ClassCastException when the holder's model is not a ConstructorBuilder,
		// so this tab works only for such models.
		fBuilder = (ConstructorBuilder) ModelDataHelper.getDataHolderModel(holder);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL));

		TabItem tabItem = new TabItem(parent, SWT.NONE);
		tabItem.setText(tabLabel);
		tabItem.setControl(composite);
		tabItem.setImage(ImageProvider.getImage(ImageProvider.methodImplementationIcon));
		createContent(composite, ModelDataHelper.getSchemaEditModel(holder),
				notifier);
		// Must come after createContent, since that is where fEditor is built.
		enableFields();
		return tabItem;
	}

	public String getId() {
		return tabLabel;
	}

	public String getWarningMsg() {
		return null;
	}

	private void enableFields() {
		fEditor.setEnabled(!isReadOnly());
	}

	private void createContent(Composite composite, Object object,
			final ExtensionTabItemNotifier notifier) {

		// The warning label is created first so that it sits above the editor. It spans both
		// columns, starts with no text and is passed to the editor's constructor.
		Label warning = new Label(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		warning.setLayoutData(gd);
		warning.setForeground(ColorConstants.red);

		fEditor = new ImplementationEditor(composite, warning);

		Control control = fEditor.getControl();
		// Fills both directions and spans both columns, so the editor takes the rest of the tab
		// below the warning.
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		gd.horizontalSpan = 2;
		control.setLayoutData(gd);
	}

	public void read() {
		// Passes the builder itself as the editor's input; no text is copied here.
		fEditor.setInput(fBuilder);
	}

	public void save() {
		// The body is replaced with whatever text the editor currently holds.
		String implementation = fEditor.getImplementation();
		fBuilder.setBody(implementation);
	}

	@Override
	public void checkPerformCompletion() {
		// Binary elements and read-only dialogs cannot be edited, so they skip the inherited
		// validation and are marked OK at once.
		if (fBuilder.isBinary() || isReadOnly())
			setOKStatus();
		else
			super.checkPerformCompletion();
	}

}
