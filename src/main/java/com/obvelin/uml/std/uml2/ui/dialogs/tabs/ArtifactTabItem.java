/*
 * Presents an artifact's name and stereotype as an editable tab and keeps them in step with an
 * ArtifactEditModel. create builds the widget grid, wires the listeners and then loads the model's
 * current values through initFields. Later, beforeCompletion copies the widget text back into the
 * model and checkPerformCompletion validates it. Name edits are also pushed into the holder's
 * tagged values as they happen, while read and save move only the stereotype to and from the
 * container.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.support.BaseTabItem;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.support.DialogFieldUtil;
import com.obvelin.uml.support.TabHost;
import com.obvelin.uml.support.UmlIcons;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ImageProvider;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.ui.editors.editmodel.ArtifactEditModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class ArtifactTabItem extends BaseTabItem {
	private Text nameText;
	private Combo stereotypeCombo;
	/**
	 * Serves both as the tab caption and as the identifier returned by getId, so the two always
	 * match.
	 */
	private String tabLabel = ResourceMessages.getMessageById(122);
	
	public ArtifactTabItem(TabHost tabHost) {
		super(tabHost);
	}

	public String getId() {
		return tabLabel;
	}

	/**
	 * Must run before any other member that touches nameText or stereotypeCombo, since those
	 * fields are assigned here. The read-only flag is stored first so the editable and enabled
	 * states below can read it back through isReadOnly().
	 */
	public TabItem create(final ModelDataHolder holder, TabFolder tabFolder, final ExtensionTabItemNotifier notifier, boolean isReadOnly) {
		this.setReadOnly(isReadOnly);
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		composite.setLayout(layout);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);

		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(tabLabel);
		tabItem.setControl(composite);
		tabItem.setImage(ImageProvider.getImage(UmlIcons.propertiesIcon));

		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(Messages.getString(848));
		nameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		nameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 200;
		nameText.setLayoutData(gd);
		nameText.setEditable(!isReadOnly());
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Every modification overwrites the profile.object.name tagged value, so the
				// holder always carries the current text, including an empty string.
				holder.getTaggedValues().put("profile.object.name", nameText.getText());
				notifier.hasChanged(ArtifactTabItem.this);
			}
		});
		nameText.setFocus();

		Label stereotypeLabel = new Label(composite, SWT.NONE);
		stereotypeLabel.setText(Messages.getString(847));
		stereotypeLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		stereotypeCombo = new Combo(composite, SWT.NONE);
		stereotypeCombo.setItems(getStereotypeValues());
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		gd2.widthHint = 200;
		stereotypeCombo.setLayoutData(gd2);
		stereotypeCombo.setEnabled(!isReadOnly());
		stereotypeCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The change is reported only when enableTabs accepts the new text; otherwise
				// combo edits reach no notifier.
				if (enableTabs(stereotypeCombo.getText())) {
					notifier.hasChanged(ArtifactTabItem.this);
				}
			}
		});
		// Runs last because it writes into both widgets created above.
		initFields();
		return tabItem;
	}

	private void initFields() {
		ArtifactEditModel model = (ArtifactEditModel) this.getModel();
		String name = model.getName();
		// A null model value skips the write, leaving the newly created widget empty.
		if (name != null) {
			DialogFieldUtil.setText(nameText, name);
		}
		String stereo = model.getStereotype();
		if (stereo != null) {
			DialogFieldUtil.setText(stereotypeCombo, stereo);
		}
	}

	@Override
	public void beforeCompletion() {
		ArtifactEditModel model = (ArtifactEditModel) this.getModel();
		model.setName(nameText.getText());
		model.setStereotype(stereotypeCombo.getText());
	}

	@Override
	public void checkPerformCompletion() {
		String name = nameText.getText().trim();
		String stereo = stereotypeCombo.getText().trim();

		// Both values are trimmed, so whitespace counts as empty: name "A" with stereotype "  "
		// sets the error status. Only two non-blank values reach the superclass check.
		if (name.equals("") || stereo.equals("")) {
			this.setErrorStatus(Messages.getString(967));
		} else {
			super.checkPerformCompletion();
		}
	}

	public void read() {
		DialogFieldUtil.setText(stereotypeCombo, getContainerSterotype());

	}

	public void save() {
		setContainerStereotype(stereotypeCombo.getText());
	}

	@Override
	public void dispose() {
		// Assumes create has run; before that both fields are null.
		nameText.dispose();
		stereotypeCombo.dispose();
		super.dispose();
	}

}
