/*
 * Lets the user pick a wire's router (manual or Manhattan radio buttons) and turn automatic
 * anchors on or off, keeping the choice in fields until beforeCompletion writes it to the
 * WireEditModel. setContent supplies the model with its router, read-only flag and auto-anchor
 * state, and create builds the widgets and fills them from those fields. setContent must run
 * before create, because setElementsState calls the wire, and beforeCompletion needs both the wire
 * and the checkbox. read and save do nothing, and create does not use its ModelDataHolder or
 * notifier.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.common.diagrams.RouterType;
import com.obvelin.uml.support.ImageProvider;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.ui.editors.editmodel.WireEditModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class WirePropertiesTabItem extends AbstractExtensionTabItem {

	private String tabLabel = Messages.getString(157);

	/**
	 * The router values are passed to RouterType.get and compared with RouterType.getValue.
	 */
	public static final int ROUTER_DEFAULT = 0;

	public static final int ROUTER_MANUAL = 1;

	public static final int ROUTER_MANHATTAN = 2;

	public static final int ANCHOR_FIXED_EDGE = 0;

	public static final int ANCHOR_AUTOMATIC = 1;

	public static final int ANCHOR_CHOPBOX = 2;

	/**
	 * Create the wire properties tab
	 */
	public TabItem create(ModelDataHolder data, TabFolder folder, ExtensionTabItemNotifier listener, boolean isReadOnly) {
		Composite comp = new Composite(folder, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		comp.setLayout(layout);

		GridData compdata = new GridData();
		compdata.horizontalAlignment = GridData.FILL;
		comp.setLayoutData(compdata);

		TabItem item = new TabItem(folder, SWT.NULL);
		item.setText(tabLabel);
		item.setControl(comp);
		item.setImage(ImageProvider.getImage(ImageProvider.wireIcon));

		Group group = new Group(comp, SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new RowLayout());
		group.setText(Messages.getString(158));

		String s = Messages.getString(159);
		manualRouterButton = new Button(group, SWT.RADIO);
		manualRouterButton.setText(s);
		manualRouterButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the field changes; the wire is updated in beforeCompletion.
				setRouterType(RouterType.get(ROUTER_MANUAL));
			}
		});

		s = Messages.getString(160);
		manhattanRouterButton = new Button(group, SWT.RADIO);
		manhattanRouterButton.setText(s);
		manhattanRouterButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setRouterType(RouterType.get(ROUTER_MANHATTAN));
			}
		});

		s = Messages.getString(162);
		autoAnchor = new Button(comp, SWT.CHECK);
		autoAnchor.setText(s);
		// Uses the value stored by setContent, which for that reason must run first.
		autoAnchor.setSelection(isAutoAnchor);
		fillContent();
		return item;
	}

	public String getId() {
		return tabLabel;
	}

	public void read() {
	}

	public void save() {
	}

	/**
	 * Starts as the preference default and is replaced by setContent or by a radio button.
	 */
	private RouterType routerType = UMLPreferences.getDefaultRouterType();

	/**
	 * Sets the router type
	 * 
	 * @param rt
	 *            The router type to set
	 */
	public void setRouterType(RouterType rt) {
		routerType = rt;
	}

	/**
	 * Sets the state for the SWT elements of the form.
	 */
	public void setElementsState() {
		// Enabled only when the wire allows router editing and the tab is not read-only, so either
		// condition disables all three controls.
		boolean isValid = wire.isRouterEditable() && !isReadOnly();
		if (manualRouterButton != null) {
			manualRouterButton.setEnabled(isValid);
		}
		if (manhattanRouterButton != null) {
			manhattanRouterButton.setEnabled(isValid);
		}
		if (autoAnchor != null) {
			autoAnchor.setEnabled(isValid);
		}
	}

	/**
	 * Fills the router type information
	 */
	public void fillRouter() {
		// Any router other than manual, including the default value 0, selects the Manhattan
		// button.
		if (routerType.getValue() == ROUTER_MANUAL) {
			manualRouterButton.setSelection(true);
		} else {
			manhattanRouterButton.setSelection(true);
		}
	}

	/**
	 * Fills the information of the form.
	 */
	public void fillContent() {
		fillRouter();
		setElementsState();
	}

	private Button manualRouterButton;

	private Button manhattanRouterButton;

	private Button autoAnchor;

	private WireEditModel wire;

	private boolean isAutoAnchor = false;

	public void setContent(WireEditModel element) {
		wire = element;
		setRouterType(element.getRouterType());
		setReadOnly(element.isReadOnly());
		isAutoAnchor = element.isAutoAnchor();
		// Syncs the checkbox only if create has already built it; otherwise create applies
		// isAutoAnchor.
		if (autoAnchor != null) {
			autoAnchor.setSelection(isAutoAnchor);
		}
	}

	@Override
	public void beforeCompletion() {
		wire.setRouterType(routerType);
		// Reads the checkbox directly, since no listener copies its state into isAutoAnchor.
		wire.setAutoAnchor(autoAnchor.getSelection());
		// Anchors are reset only when automatic anchoring is on after the setting above.
		if (wire.isAutoAnchor()) {
			wire.resetAnchors();
		}
		// The wire is refreshed last, after the router and anchor changes.
		wire.refresh();
	}
}
