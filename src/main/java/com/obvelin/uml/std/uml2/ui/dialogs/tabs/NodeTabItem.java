/*
 * Builds the property tab for a model node, with fields for the name, a server type chosen from
 * launch configuration names, a stereotype and an instance-level checkbox. Initial values come
 * from the NodeEditModel and from the holder's tagged values. Every name edit is written to the
 * tagged values right away. beforeCompletion copies all fields to the model, and save records the
 * matching launch configuration name and the stereotype. The completion check refuses to finish
 * when both the name and the type are blank.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.support.BaseTabItem;
import com.obvelin.uml.support.DialogFieldUtil;
import com.obvelin.uml.support.ImageProvider;
import com.obvelin.uml.support.J2eeLaunchConfigs;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.support.TabHost;
import com.obvelin.uml.support.UmlIcons;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.ui.editors.editmodel.NodeEditModel;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * The property block of model node.
 */

public class NodeTabItem extends BaseTabItem {

	private Text nameText;

	private Combo typeCombo;

	private Button instanceLevelButton;

	private Combo stereotypeCombo;

	private String tabLabel = ResourceMessages
			.getMessageById(122);

	/**
	 * Tagged values taken from the holder in create; the name listener and save write into it.
	 */
	private Properties taggedValues;

	public NodeTabItem(TabHost section) {
		super(section);
	}

	public TabItem create(ModelDataHolder holder, TabFolder parent,
			final ExtensionTabItemNotifier notifier, boolean readOnly) {
		setReadOnly(readOnly);

		this.taggedValues = holder.getTaggedValues();
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		composite.setLayout(layout);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(gridData);

		TabItem tabItem = new TabItem(parent, SWT.NONE);
		tabItem.setText(tabLabel);
		tabItem.setControl(composite);
		tabItem.setImage(ImageProvider.getImage(UmlIcons.propertiesIcon));

		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(Messages.getMessage(848));
		nameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		nameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 200;
		nameText.setLayoutData(gd);
		// Read-only mode uses setEditable here, so the name stays selectable while the other
		// controls are disabled.
		nameText.setEditable(!isReadOnly());
		nameText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Any non-empty name ticks the instance-level box; clearing the name leaves the
				// box as it is.
				if (!nameText.getText().equals(""))
					instanceLevelButton.setSelection(true);
				// Stored under the profile.object.name key on every keystroke, whether or not save
				// runs.
				taggedValues.put("profile.object.name", nameText.getText());
				notifier.hasChanged(NodeTabItem.this);
			}
		});
		nameText.setFocus();

		Label typeLabel = new Label(composite, SWT.NONE);
		typeLabel.setText(Messages.getMessage(849));
		typeLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		typeCombo = new Combo(composite, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 200;
		typeCombo.setLayoutData(gd);
		typeCombo.setEnabled(!isReadOnly());
		// The items are launch configuration names, but the combo is created without
		// SWT.READ_ONLY, so free text can also be typed.
		typeCombo.setItems(J2eeLaunchConfigs.getLaunchConfigurationNames());
		typeCombo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				notifier.hasChanged(NodeTabItem.this);
			}
		});
		// Both typing and picking an item from the list report a change.
		typeCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				notifier.hasChanged(NodeTabItem.this);
			}
		});

		Label stereotypeLabel = new Label(composite, SWT.NONE);
		stereotypeLabel.setText(Messages.getMessage(847));
		stereotypeLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		stereotypeCombo = new Combo(composite, SWT.NONE);
		stereotypeCombo.setItems(getStereotypeValues());

		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 200;
		stereotypeCombo.setLayoutData(gd);
		stereotypeCombo.setEnabled(!isReadOnly());

		stereotypeCombo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// The dialog is notified only when enableTabs returns true for the typed
				// stereotype.
				if (enableTabs(stereotypeCombo.getText()))
					notifier.hasChanged(NodeTabItem.this);
			}

		});

		Label instanceLabel = new Label(composite, SWT.NONE);
		instanceLabel.setText(Messages.getMessage(854));

		instanceLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		instanceLevelButton = new Button(composite, SWT.CHECK);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		instanceLevelButton.setLayoutData(gd);
		instanceLevelButton.setEnabled(!isReadOnly());

		// Runs after every control exists, since it fills the name, type, checkbox and stereotype
		// controls.
		initFields();
		return tabItem;
	}

	public String getId() {
		return tabLabel;
	}

	private void initFields() {
		NodeEditModel model = (NodeEditModel) getModel();
		String name = model.getName();
		if (name != null)
			DialogFieldUtil.setText(nameText, name);
		String server = null;
		// The server comes from the tagged j2ee.server.type value when that names a launch
		// configuration that can still be found; otherwise it comes from the model's server type.
		// For example, a tag naming a configuration that no longer exists falls back to the model.
		String typeStr = taggedValues.get("j2ee.server.type");//$NON-NLS-1$
		if (typeStr != null) {
			ILaunchConfiguration lc = J2eeLaunchConfigs
					.findLaunchConfiguration(typeStr);
			if (lc != null)
				server = lc.getName();
		}
		if (server == null) {
			server = model.getServerType();
		}

		if (server != null)
			DialogFieldUtil.select(typeCombo, server);
		// Set after the name is filled, so the box shows the model's flag whatever the name
		// listener did.
		instanceLevelButton.setSelection(model.isInstanceLevel());
		String stereotype = model.getStereotype();
		if (stereotype != null) {
			DialogFieldUtil.select(stereotypeCombo, stereotype);
		}
	}

	@Override
	public void beforeCompletion() {
		NodeEditModel model = (NodeEditModel) getModel();
		// Copies the raw field text to the model; unlike save, the server type is stored as typed
		// even when no launch configuration matches it.
		model.setName(nameText.getText());
		model.setServerType(typeCombo.getText());
		model.setInstanceLevel(instanceLevelButton.getSelection());
		model.setStereotype(stereotypeCombo.getText());
	}

	@Override
	public void checkPerformCompletion() {
		String name = nameText.getText().trim();
		String type = typeCombo.getText().trim();
		// Both fields are trimmed first, and only the case where both are blank is an error. For
		// example, a name of "  " with a non-blank type passes.
		if (name.equals("") && type.equals("")) {
			setErrorStatus(Messages.getMessage(947));
			return;
		}
		super.checkPerformCompletion();
	}

	public void read() {
		// Only the stereotype is reloaded here; the name, type and instance flag keep the values
		// initFields gave them.
		DialogFieldUtil.select(stereotypeCombo, getContainerSterotype());
	}

	public void save() {
		// Looks up the combo text: a match stores that configuration's name under the tag, and no
		// match removes the tag, so typed text that matches no configuration is never stored
		// there.
		ILaunchConfiguration lc = J2eeLaunchConfigs
				.findLaunchConfiguration(typeCombo.getText());
		if (lc != null) {
			taggedValues.put("j2ee.server.type", lc.getName());
		} else {
			taggedValues.remove("j2ee.server.type");
		}
		setContainerStereotype(stereotypeCombo.getText());
	}

	@Override
	public void dispose() {
		// Disposes the controls this tab created before the base class runs its own dispose.
		nameText.dispose();
		stereotypeCombo.dispose();
		typeCombo.dispose();
		instanceLevelButton.dispose();
		super.dispose();
	}
}
