/*
 * A tab page holding one editable combo for the edited element's stereotype. create builds the
 * page inside the given folder and takes the edit model from the data holder. read fills the combo
 * from the container's stereotype. save writes the combo text back to the container and, when a
 * model was found, adds it to that model as a stereotype.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.support.BaseTabItem;
import com.obvelin.uml.support.ModelDataHelper;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.support.DialogFieldUtil;
import com.obvelin.uml.support.TabHost;
import com.obvelin.uml.support.EditModelOwner;
import com.obvelin.uml.support.UmlIcons;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ImageProvider;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;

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

public class SimpleStereotypeTabItem extends BaseTabItem
{
	private Combo stereotypeCombo;
	private EditModelOwner builder;
	/**
	 * The same label is the tab's caption and its id.
	 */
	private String tabLabel = ResourceMessages.getMessageById(122);
	
	public SimpleStereotypeTabItem(TabHost host)
	{
		super(host);
	}
	
	public TabItem create(ModelDataHolder holder, TabFolder tabFolder, final ExtensionTabItemNotifier notifier, boolean readOnly)
	{
		setReadOnly(readOnly);
		// The model may be null here; save checks it before adding a stereotype.
		builder = (EditModelOwner) ModelDataHelper.getDataHolderModel(holder);
		Composite top = new Composite(tabFolder, SWT.NONE);
		GridLayout grid = new GridLayout();
		grid.numColumns = 2;
		grid.marginHeight = 5;
		grid.marginWidth = 5;
		top.setLayout(grid);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		top.setLayoutData(gd);
		
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(tabLabel);
		tabItem.setControl(top);
		tabItem.setImage(ImageProvider.getImage(UmlIcons.propertiesIcon));
		
		Label label = new Label(top,SWT.NULL);
		label.setText(Messages.getMessage(653));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		stereotypeCombo = new Combo(top, SWT.NONE);
		stereotypeCombo.setItems(getStereotypeValues());
		// The notifier hears about a text change only when enableTabs returns true for the new
		// text.
		stereotypeCombo.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
            	if (enableTabs(stereotypeCombo.getText())) {
                	notifier.hasChanged(SimpleStereotypeTabItem.this);
                }
            }});
		GridData comboGridData = new GridData(GridData.FILL_HORIZONTAL);
		stereotypeCombo.setLayoutData(comboGridData);
		// Runs after the combo exists and disables it when the tab is read-only.
		enableFields();
		
		return tabItem;
	}
		
	public String getId()
	{
		return tabLabel;
	}
	
	private void enableFields()
	{
		stereotypeCombo.setEnabled(!isReadOnly());
	}
	
	public void read()
	{
		DialogFieldUtil.setText(stereotypeCombo, getContainerSterotype());
	}
	
	public void save()
	{
		setContainerStereotype(stereotypeCombo.getText());
		if (builder != null)
		{
			builder.addStereotype(stereotypeCombo.getText());
		}
	}
	
	/**
	 * Disposes the combo first, then lets the base class release the rest.
	 */
	public void dispose()
	{
		stereotypeCombo.dispose();
		super.dispose();
	}
}
