/*
 * Provides a dialog tab where the user edits an element's documentation text in a bordered,
 * wrapping, scrollable text area. create resolves the EditorContext from the holder, builds the
 * tab and its text area, and applies the read-only state. read copies the context's description
 * into the area, and save writes the area back through setDescription2. An edit that differs from
 * the stored description tells the notifier that the tab changed, and the completion check reports
 * OK directly for binary or read-only elements.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.support.EditorContext;
import com.obvelin.uml.support.ImageProvider;
import com.obvelin.uml.support.ModelDataHelper;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.std.external.profile.ExtensionTabItem;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class JavadocTabItem extends AbstractExtensionTabItem implements ExtensionTabItem {

	/**
	 * Created in createContent and null until then, so read, save and enableFields all require
	 * create to have run first.
	 */
	public StyledText textArea;

	public String hiddenComments;

	/**
	 * Context whose description this tab edits; create sets it, and the modify listener, read,
	 * save and the completion check all use it.
	 */
	private EditorContext fBuilder;

	/**
	 * Localized label looked up once per instance; getId returns it too, so it also serves as the
	 * tab's id.
	 */
	private String tabLabel = ResourceMessages.getMessageById(94);

	public JavadocTabItem() {
		super();
	}

	public TabItem create(ModelDataHolder holder, TabFolder parent,
			final ExtensionTabItemNotifier notifier, boolean readOnly) {
		setReadOnly(readOnly);
		fBuilder = ModelDataHelper.getDataHolderModel(holder);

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
		tabItem.setImage(ImageProvider.getImage(ImageProvider.javadocIcon));
		// Content must exist before enableFields, which dereferences textArea.
		createContent(composite, notifier);
		enableFields();
		return tabItem;

	}

	public String getId() {
		return tabLabel;
	}

	public String getWarningMsg() {
		return null;
	}

	private void createContent(Composite composite,
			final ExtensionTabItemNotifier notifier) {
		textArea = new StyledText(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 100;
		textArea.setLayoutData(gd);

		// Takes the font registered under the JDT editor text-font key, so the area uses the same
		// font as the Java editor.
		Font font = JFaceResources
				.getFont("org.eclipse.jdt.ui.editors.textfont");
		textArea.setFont(font);

		textArea.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Comparing against the stored description keeps read from reporting a change when
				// its setText only restores the saved value. When the description is null, equals
				// is always false, so every modification notifies.
				if (!textArea.getText().equals(fBuilder.getDescription()))
					notifier.hasChanged(JavadocTabItem.this);
			}
		});
	}

	private void enableFields() {
		textArea.setEnabled(!isReadOnly());
	}

	public void read() {
		String docContent = fBuilder.getDescription();
		if (docContent != null) {
			// Skips setText when the text already matches, which avoids a redundant modify event.
			if (!textArea.getText().equals(docContent))
				textArea.setText(docContent);
		} else {
			// A null description clears the area instead of leaving earlier text in place.
			textArea.setText("");
		}
	}

	public void save() {
		fBuilder.setDescription2(textArea.getText());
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
