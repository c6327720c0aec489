/*
 * Presents a component's name and stereotype as a tab and synchronizes them with a
 * ComponentEditModel. create builds the widgets, attaches the listeners and loads the model
 * through initFields. beforeCompletion later writes both values into the model, and
 * checkPerformCompletion validates them. The name is also mirrored into the holder's tagged values
 * on every edit, whereas the stereotype moves to and from the container only through read and
 * save.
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
import com.obvelin.uml.ui.editors.editmodel.ComponentEditModel;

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

public class ComponentTabItem extends BaseTabItem {
	private Text nameText;
	private Combo stereotypeCombo;
	/**
	 * Used as the tab text and returned by getId, so callers identify this tab by its caption.
	 */
	private String tabLabel = ResourceMessages.getMessageById(122);
	
	public ComponentTabItem(TabHost tabHost) {
		super(tabHost);
	}

	/**
	 * Assigns nameText and stereotypeCombo, so it must precede calls that use them, such as
	 * beforeCompletion, read, save and dispose.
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

		nameText = new Text(composite, SWT.BORDER|SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 200;
		nameText.setLayoutData(gd);
		nameText.setEditable(!isReadOnly());
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Mirrors the text into the profile.object.name tagged value on each modification,
				// then reports the change.
				holder.getTaggedValues().put("profile.object.name", nameText.getText());
				notifier.hasChanged(ComponentTabItem.this);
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
				// enableTabs decides from the typed stereotype whether the change is reported; a
				// rejected value produces no hasChanged call.
				if (enableTabs(stereotypeCombo.getText())) {
					notifier.hasChanged(ComponentTabItem.this);
				}
			}
		});
		// Called last because it fills the widgets created above.
		initFields();
		return tabItem;
	}

	public String getId() {
		return tabLabel;
	}

	private void initFields(){
		ComponentEditModel model = (ComponentEditModel) this.getModel();
		// Reads getComponentName, which pairs with setComponentName in beforeCompletion.
		String name = model.getComponentName();
		if(name!=null){
			DialogFieldUtil.setText(nameText, name);
		}
		
		String stereo = model.getStereotype();
		if(stereo!=null){
			DialogFieldUtil.setText(stereotypeCombo,stereo);
		}
	}

	@Override
	public void beforeCompletion() {
		ComponentEditModel model = (ComponentEditModel) this.getModel();
		model.setComponentName(nameText.getText());
		model.setStereotype(stereotypeCombo.getText());
	}

	@Override
	public void checkPerformCompletion() {
		String classifierName = nameText.getText().trim();

		// Only the trimmed name is required and a blank stereotype passes. A name of " " sets the
		// error, but name "C" with no stereotype goes on to the superclass check.
		if (classifierName.equals("")) {
			this.setErrorStatus(Messages.getString(968));
		} else {
			super.checkPerformCompletion();
		}
	}
	public void read() {
		DialogFieldUtil.setText(stereotypeCombo, getContainerSterotype());

	}

	public void save() {
		// Pushes the stereotype to the container as typed, untrimmed; the name is not saved here.
		setContainerStereotype(stereotypeCombo.getText());
	}

	@Override
	public void dispose() {
		// Requires a prior create call, since both fields stay null until then.
		nameText.dispose();
		stereotypeCombo.dispose();
		super.dispose();
	}


}
