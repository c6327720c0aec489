/*
 * Provides a Javadoc tab for an extension dialog: create builds the tab and a JavadocTagEditor,
 * read loads the holder's Javadoc into the editor, and save writes it back. setEditModel must be
 * called before create, since the editor is built from the edit model there, and create must come
 * before read and save. Editor status changes become error, warning or OK status on the tab and
 * are reported to the notifier.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ExtensionTabItem;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.JavaModelDataHolder;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.AbstractExtensionTabItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class JavaDocTabItem extends AbstractExtensionTabItem implements ExtensionTabItem {
	
	public String tabId = ResourceMessages.getMessageById(54);
	private Composite container;
	private Image icon = ImageProvider.getImage(UmlIcons.xdocletIcon);

	private String stereotype;
	private int kind;
	private JavadocTagEditor editor;

	private ModelContainer editModel;

	private JavaModelDataHolder dataHolder;

	private boolean loaded;

	/**
	 * Constructor JavaDocTabItem
	 * @param stereotype
	 * @param kind
	 */
	public JavaDocTabItem(String stereotype, int kind) {
		super();
		this.stereotype = stereotype;
		this.kind = kind;
	}

	public String getId() {
		return tabId;
	}

	public TabItem create(ModelDataHolder dataHolder, TabFolder tabFolder, final ExtensionTabItemNotifier notifier, boolean readOnly) {
		// The holder is cast, so it must be a JavaModelDataHolder.
		this.dataHolder = (JavaModelDataHolder) dataHolder;
		setReadOnly(readOnly);
		container = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;

		layout.marginHeight = 5;
		layout.marginWidth = 5;
		container.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		container.setLayoutData(data);

		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(tabId);
		item.setControl(container);
		item.setImage(icon);

		editor = JavadocTagEditor.create(editModel, container, kind, false);
		editor.setStatusListener(new EditStatusListener() {
			// 1 = ok, 2 = warning, 3 = error
			private int state = 1;

			@Override
			public void onError(String message) {
				showError(JavaDocTabItem.this, ResourceMessages.formatMessage(493, message));
				state = 3;
				// Errors and warnings always notify, even when repeated.
				notifier.hasChanged(JavaDocTabItem.this);
			}

			@Override
			public void onWarning() {
				showWarning(JavaDocTabItem.this, ResourceMessages.getMessageById(185));
				state = 2;
				notifier.hasChanged(JavaDocTabItem.this);
			}

			@Override
			public void onOK() {
				showOK(JavaDocTabItem.this);
				// OK notifies only when leaving an error or warning state, so repeated OK reports
				// send no change notice.
				if (state != 1) {
					notifier.hasChanged(JavaDocTabItem.this);
				}
				state = 1;
			}
		});
		return item;
	}

	public void read() {
		// loaded records whether the editor accepted the content; save depends on it.
		loaded = editor.setContent(dataHolder.getJavaDoc());
	}

	public void save() {
		// When loading failed, saving is skipped so the holder's Javadoc is not overwritten with
		// editor content.
		if (!loaded) {
			return;
		}
		dataHolder.setJavaDoc(editor.getContent());
	}

	@Override
	public String getAssociatedStereotype() {
		return stereotype;
	}

	@Override
	public void beforeCompletion() {
	}

	@Override
	public void dispose() {
		container = null;
		editor = null;
	}

	public void setEditModel(ModelContainer editModel) {
		this.editModel = editModel;
	}

	public static void showError(JavaDocTabItem target, String desc) {
		target.setErrorStatus(desc);
	}

	public static void showWarning(JavaDocTabItem target, String desc) {
		target.setWarningStatus(desc);
	}

	public static void showOK(JavaDocTabItem target) {
		target.setOKStatus();
	}
}
