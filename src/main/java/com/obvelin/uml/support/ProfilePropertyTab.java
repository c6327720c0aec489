/*
 * Builds one tab of a profile property page. A checkbox table lists profiles, a second table shows
 * the key/value properties of the selected profile with add, edit and remove buttons, and below
 * them the selected profile's own property editor is hosted. Checking or unchecking a profile
 * marks the tab modified and forwards the profile's model path to one of the two
 * AdvancedProfileTab collaborators. Property edits go to per-profile copies held in a map that
 * loadProperties fills. performApply saves the checked profiles and that map through
 * ProfileRegistry only after a change, then saves dirty profile editors. createTab must run first,
 * since it sets the project and creates the widgets that the other methods use.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.project.properties.LibraryKind;
import com.obvelin.uml.std.external.UMLProfilePropertyPage.AdvancedProfileTab;
import com.obvelin.uml.std.external.UMLProfilePropertyPage.ProfileTab;
import com.obvelin.uml.std.external.profile.ProfilePropertiesEditor;
import com.obvelin.uml.std.external.profile.ObvelinProfile;
import com.obvelin.uml.ui.editors.editmodel.ProfileProperties;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.model.WorkbenchContentProvider;

public class ProfilePropertyTab implements ProfileTab {
	public final static String TITLE = ResourceMessages
			.getMessageById(268);
	public final static String ADD_LABEL = ResourceMessages
			.getMessageById(269);
	public final static String EDIT_LABEL = ResourceMessages
			.getMessageById(270);

	private IProject project;

	/**
	 * At least one of model and advancedTab is non-null, as the constructor enforces. Which one is
	 * null decides both the profiles that are listed and where check changes are forwarded.
	 */
	private AdvancedProfileTab model;
	private AdvancedProfileTab advancedTab;
	/**
	 * Set by check changes and by property add, edit and remove. performApply calls saveProfiles
	 * only while this is true.
	 */
	private boolean modified = false;
	private CheckboxTableViewer profileViewer;
	/**
	 * Multiplied by a font height in computeHeightHint: 15 rows at height 9 gives a hint of 135.
	 */
	private static final int VISIBLE_ROWS = 15;
	private Table profileTable;
	private ObvelinProfile selectedProfile;
	private Font font;
	/**
	 * Maps each ObvelinProfile to the result of cloning its properties. The property table and the
	 * buttons read and write these map values, and performApply hands the whole map to
	 * saveProfiles.
	 */
	private Map propertiesByProfile = new HashMap();
	/**
	 * The composite returned by the selected profile's editor. It is disposed before the next one
	 * is built.
	 */
	private Composite editorArea;
	/**
	 * Reassigned in createTab to the nested composite, so editor areas built on later selection
	 * changes are placed inside that nested composite.
	 */
	private Composite tabContent;
	private Button addButton;
	private Button editButton;
	private Button removeButton;

	private Shell parentShell;

	private TabItem tabItem;

	/**
	 * Throws IllegalStateException only when both collaborators are null. Either one alone may be
	 * null.
	 */
	public ProfilePropertyTab(AdvancedProfileTab model,
			AdvancedProfileTab advancedTab) {
		if (model == null && advancedTab == null)
			throw new IllegalStateException();
		this.model = model;
		this.advancedTab = advancedTab;
	}

	/**
	 * Disposes the property editor of each profile that has one, whether or not its editor area
	 * was ever created.
	 */
	public void dispose() {
		parentShell = null;
		tabItem = null;
		ObvelinProfile[] profiles = ProfileRegistry.getProfiles(project);
		for (int i = 0; i < profiles.length; i++) {
			ObvelinProfile obvelinProfile = profiles[i];
			ProfilePropertiesEditor editor = obvelinProfile
					.getPropertyEditor();
			if (editor != null)
				editor.dispose();
		}
	}

	/**
	 * Dirty profile editors are saved even when modified is false. Only the properties map and the
	 * check state depend on the flag.
	 */
	public void performApply() {
		if (modified){
			Object[] objects = profileViewer.getCheckedElements();
			ProfileRegistry.saveProfiles(project, Arrays.asList(objects),
					propertiesByProfile);
		}
		ObvelinProfile[] profiles = ProfileRegistry.getProfiles(project);
		for (int i = 0; i < profiles.length; i++) {
			ProfilePropertiesEditor editor = profiles[i].getPropertyEditor();
			if (editor != null && editor.isDirty())
				editor.save();
		}
	}

	/**
	 * Clears the edited copies and reloads them from the profiles, which discards table edits. It
	 * then resets the viewer input and re-checks the file profiles, matching what
	 * createProfileTable does at creation.
	 */
	public void performDefaults() {
		profileViewer.refresh();
		propertiesByProfile.clear();
		loadProperties();
		refreshPropertyTable();
		updateButtonStates();
		profileViewer.setInput(project.getWorkspace());
		ObvelinProfile[] profiles = ProfileRegistry.getFileProfiles(project);
		profileViewer.setCheckedElements(profiles);
	}

	/**
	 * Has no effect before createTab has created the tab item, or after dispose has cleared it.
	 */
	public void setTabText(String text) {
		if (tabItem != null && text != null)
			tabItem.setText(text);
	}

	/**
	 * The project must be stored before the description label (which uses the project name) and
	 * before createProfileSection (whose content provider and input use the project). The
	 * properties map is filled only at the end, after all widgets exist.
	 */
	public void createTab(Shell parentShell, IProject project, TabFolder folder) {
		this.parentShell = parentShell;
		this.project = project;
		tabItem = new TabItem(folder, SWT.NONE);
		tabItem.setText("Obvelin profiles");
		tabItem.setImage(JavaUI.getSharedImages().getImage(
				"org.eclipse.jdt.ui.library_obj.gif"));
		font = folder.getFont();
		Composite tabComposite = new Composite(folder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		tabComposite.setLayout(layout);
		tabComposite.setFont(font);
		tabItem.setControl(tabComposite);

		// Create the description area
		Label label = new Label(tabComposite, SWT.WRAP);
		label.setFont(font);
		label.setText(ResourceMessages.formatMessage(21,
				this.project.getName()));

		// Create the tab contents
		tabContent = new Composite(tabComposite, SWT.NONE);
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 1;
		layout2.verticalSpacing = 0;
		layout2.horizontalSpacing = 0;
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		tabContent.setLayout(layout2);
		tabContent.setLayoutData(new GridData(GridData.FILL_BOTH));

		// This call receives the outer tabContent. The field is then replaced by a nested
		// composite, which is the host for editor areas.
		createProfileSection(tabContent);

		// the profile editor area is hosted by a nested composite
		tabContent = new Composite(tabContent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		tabContent.setLayoutData(gd);

		// No profile is selected yet at this point, so this returns early and leaves the host
		// composite empty.
		createEditorArea(tabContent);

		loadProperties();
	}

	/**
	 * Creates the profile list and the property area
	 * 
	 * @param parent
	 */
	private void createProfileSection(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalAlignment = GridData.BEGINNING;
		composite.setLayoutData(gd);
		createProfileTable(composite);
		createListArea(composite);
	}

	private void createProfileTable(Composite parent) {
		profileViewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
		profileViewer.getTable().setFont(font);
		GridData data = new GridData();
		data.verticalAlignment = GridData.CENTER;
		data.grabExcessVerticalSpace = false;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		// When a hint is needed, the table is sized for VISIBLE_ROWS rows of its font height.
		if (DisplayUtil.needsHeightHint(parent))
			data.heightHint = computeHeightHint(profileViewer.getTable(),
					VISIBLE_ROWS);
		profileViewer.getControl().setLayoutData(data);
		profileViewer.getTable().setFont(font);
		profileViewer.setLabelProvider(new ITableLabelProvider() {

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			// Only the first column shows the profile image.
			public Image getColumnImage(Object element, int columnIndex) {
				if (columnIndex != 0)
					return null;
				return ((ObvelinProfile) element).getImage();
			}

			public String getColumnText(Object element, int columnIndex) {
				return element instanceof ObvelinProfile ? ((ObvelinProfile) element).getName() : element.toString();
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}
		});
		profileViewer.setContentProvider(new WorkbenchContentProvider() {

			// Ignores the element passed in. The list depends only on which collaborator is null:
			// architect profiles when model is null, general profiles when advancedTab is null,
			// and all profiles when both are set.
			public Object[] getChildren(Object element) {
				if (model == null)
					return ProfileRegistry.getArchitectProfiles(project);
				else if (advancedTab == null)
					return ProfileRegistry.getGeneralProfiles(project);
				else
					return ProfileRegistry.getProfiles(project);
			}

		});
		// A ViewerSorter without overrides sorts the rows by their label text.
		profileViewer.setSorter(new ViewerSorter() {
		});
		profileViewer.setInput(project.getWorkspace());

		ObvelinProfile[] profiles = ProfileRegistry.getFileProfiles(project);
		profileViewer.setCheckedElements(profiles);
		profileViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {

					// Empty selections and reselecting the current profile are ignored. Only a
					// real change refreshes the buttons and the property rows and rebuilds the
					// editor area inside the nested tabContent.
					public void selectionChanged(SelectionChangedEvent event) {
						ObvelinProfile newSelection = (ObvelinProfile) ((IStructuredSelection) event
								.getSelection()).getFirstElement();
						if (newSelection == null
								|| newSelection.equals(selectedProfile))
							return;
						selectedProfile = newSelection;
						updateButtonStates();
						refreshPropertyTable();
						createEditorArea(tabContent);
					}
				});
		profileViewer
				.addCheckStateListener(new ICheckStateListener() {

					// The tab is marked modified before any check, even when the new check is then
					// reverted. A profile that cannot be activated is unchecked again and nothing
					// is forwarded. Profiles without a model path only change their check state.
					// Otherwise, non-architect profiles go to model when it exists, and the rest
					// go to advancedTab: with both collaborators set, an architect profile goes to
					// advancedTab.
					public void checkStateChanged(CheckStateChangedEvent event) {
						modified = true;
						ObvelinProfile element = (ObvelinProfile) event
								.getElement();
						if (element == null)
							return;
						String modelPath = element.getModelPath();
						if (event.getChecked()) {
							if (!element.canBeActivated()) {
								event.getCheckable().setChecked(
										event.getElement(), false);
								return;
							}
							if (modelPath != null) {
								if (model != null
										&& !element.isArchitectProfile())
									model.addProfile(modelPath,
											LibraryKind.PROFILE);
								else if (advancedTab != null)
									advancedTab.addProfile(modelPath,
											LibraryKind.PROFILE);
							}
						} else if (modelPath != null) {
							if (model != null && !element.isArchitectProfile())
								model.removeProfile(modelPath);
							else if (advancedTab != null)
								advancedTab.removeProfile(modelPath);
						}
					}

				});
	}

	/**
	 * Returns early until createButtons has run. Add needs only a selected profile; edit and
	 * remove also need a selected row whose key is not reserved.
	 */
	private void updateButtonStates() {
		if(addButton == null){
			return;
		}
		addButton.setEnabled(selectedProfile != null);
		boolean enabled = false;
		int selectionIndex = profileTable.getSelectionIndex();
		if (selectionIndex != -1) {
			String key = profileTable.getItem(selectionIndex).getText(0);
			enabled = !ProfileProperties.isReserved(key);
		}
		editButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
	}

	/**
	 * Uses the height of the first FontData entry, falling back to 10 when the font has none.
	 */
	private static int computeHeightHint(Control currentSelection,
			int visibleRows) {
		FontData[] data = currentSelection.getFont().getFontData();
		int height = 10;
		if (data.length > 0) {
			height = data[0].getHeight();
		}
		return visibleRows * height;
	}

	/**
	 * Rebuilds the rows from the copy held for the selected profile, so loadProperties must
	 * already have stored an entry for that profile. Rows follow the key set's iteration order.
	 */
	private void refreshPropertyTable() {
		profileTable.removeAll();
		if (selectedProfile == null)
			return;
		Properties props = (Properties) propertiesByProfile.get(selectedProfile);
		Set keys = props.keySet();
		Iterator keyIter = keys.iterator();
		while (keyIter.hasNext()) {
			String key = (String) keyIter.next();
			String value = props.get(key);
			TableItem item = new TableItem(profileTable, SWT.WRAP);
			item.setText(0, key);
			item.setText(1, value);
		}
	}

	/**
	 * Placed in the right column of the two-column grid made by createProfileSection, next to the
	 * profile table.
	 */
	private void createListArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout3 = new GridLayout();
		layout3.marginHeight = 0;
		layout3.marginWidth = 0;
		layout3.numColumns = 2;
		composite.setLayout(layout3);
		GridData gd = new GridData();
		gd.horizontalSpan = 1;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		composite.setLayoutData(gd);
		createTable(composite);
		createButtons(composite);
		updateButtonStates();
	}

	private void createTable(Composite parent) {
		profileTable = new Table(parent, SWT.SINGLE | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		profileTable.setLayoutData(data);
		profileTable.setHeaderVisible(true);
		profileTable.setLinesVisible(true);
		TableLayout layout = new TableLayout();
		profileTable.setLayout(layout);

		TableColumn keyColumn = new TableColumn(profileTable, SWT.NONE);
		// Both columns get equal weight, so each gets half of the table width.
		layout.addColumnData(new ColumnWeightData(50, true));
		keyColumn.setText(ResourceMessages
				.getMessageById(19));

		TableColumn valueColumn = new TableColumn(profileTable, SWT.NONE);
		layout.addColumnData(new ColumnWeightData(50, true));
		valueColumn.setText(ResourceMessages
				.getMessageById(20));
		keyColumn.pack();
		valueColumn.pack();
		profileTable.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				updateButtonStates();
			}
		});
		// A double-click edits the selected row, even when the edit button is disabled.
		profileTable.addMouseListener(new MouseAdapter() {

			public void mouseDoubleClick(MouseEvent e) {
				editSelectedProperty();
			}

		});
		profileTable.addControlListener(new ControlAdapter() {

			public void controlResized(ControlEvent e) {
				TableColumn[] columns = profileTable.getColumns();
				int width = profileTable.getBounds().width;
				int borderWidth = profileTable.getBorderWidth();
				// Splits the area inside the borders equally: a width of 402 with a border of 1
				// gives 400, so each column gets 200.
				int clientAreaWidth = width - 2 * borderWidth;
				for (int i = 0; i < columns.length; i++) {
					columns[i].setWidth(clientAreaWidth / 2);
				}
			}
		});
	}

	/**
	 * Creates the add, edit and remove buttons.
	 */
	private void createButtons(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		composite.setLayoutData(gd);
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		composite.setLayout(layout);
		layout.justify = true;
		layout.marginBottom = 5;
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.marginTop = 5;
		layout.spacing = 5;
		layout.pack = false;
		// Add is enabled only while a profile is selected, so props is the copy for that profile.
		// The dialog receives the copy's existing keys. On OK, the new pair is written both as a
		// table row and into the copy.
		addButton = new Button(composite, SWT.PUSH);
		addButton
				.setText(ResourceMessages
						.getMessageById(162));
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Properties props = (Properties) propertiesByProfile
						.get(selectedProfile);
				PropertyNameValueDialog dialog = new PropertyNameValueDialog(
						keysOf(props), TITLE, ADD_LABEL);
				if (dialog.open() == Window.OK) {
					TableItem item = new TableItem(profileTable, SWT.WRAP);
					String key = dialog.getPropertyName();
					String value = dialog.getPropertyValue();
					item.setText(0, key);
					item.setText(1, value);
					props.put(key, value);
					modified = true;
				}
			}
		});
		editButton = new Button(composite, SWT.PUSH);
		editButton
				.setText(ResourceMessages
						.getMessageById(163));
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editSelectedProperty();
			}
		});
		removeButton = new Button(composite, SWT.PUSH);
		removeButton
				.setText(ResourceMessages
						.getMessageById(164));
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Reserved keys are refused here as well, not only by disabling the button.
				int index = profileTable.getSelectionIndex();
				if (index == -1)
					return;
				TableItem item = profileTable.getItem(index);
				String key = item.getText(0);
				if (ProfileProperties.isReserved(key))
					return;
				Properties props = (Properties) propertiesByProfile
						.get(selectedProfile);
				modified = true;
				props.remove(key);
				profileTable.remove(index);
			}
		});
	}

	/**
	 * Opens the dialog read-only when the edit button is disabled, for example for a reserved key
	 * reached by double-click. The old key is removed before the new one is put, so a rename moves
	 * the value instead of leaving the old entry behind.
	 */
	private void editSelectedProperty() {
		int index = profileTable.getSelectionIndex();
		if (index == -1)
			return;
		Properties props = (Properties) propertiesByProfile.get(selectedProfile);
		TableItem item = profileTable.getItem(index);
		String key = item.getText(0);
		PropertyNameValueDialog dialog = new PropertyNameValueDialog(keysOf(props), key,
				item.getText(1), TITLE, EDIT_LABEL);
		dialog.setReadOnly(!editButton.isEnabled());
		if (dialog.open() == Window.OK) {
			props.remove(key);
			key = dialog.getPropertyName();
			String value = dialog.getPropertyValue();
			item.setText(0, key);
			item.setText(1, value);
			props.put(key, value);
			modified = true;
		}
	}

	/**
	 * Returns the copy's current keys as an array for the property dialogs.
	 */
	private String[] keysOf(Properties props) {
		Set keys = props.keySet();
		return (String[]) keys.toArray(new String[keys.size()]);
	}

	/**
	 * The previous area is disposed first, so selecting a profile without an editor leaves the
	 * host empty.
	 */
	private void createEditorArea(Composite parent) {
		if(editorArea != null){
			editorArea.dispose();
		}
		if (selectedProfile == null
				|| selectedProfile.getPropertyEditor() == null)
			return;
		// layout must be set on parent.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		// the real editor area
		ProfilePropertiesEditor editor = selectedProfile.getPropertyEditor();
		Composite composite = editor.createEditorArea(parent);
		// An editor that returns the host itself causes an error dialog, and editorArea is not
		// updated. Storing the host there would make the next selection change dispose the host.
		if (parent.equals(composite)) {
			MessageDialog
					.openError(parentShell, "Error while loading editor",
							"Please check the implementation of the ProfilePropertiesEditor");
		} else
			editorArea = composite;
		// Lays out the host again so that the new editor controls are sized.
		parent.layout();
	}

	/**
	 * Copies the properties of every profile for editing
	 */
	private void loadProperties() {
		// Each call overwrites the copy of every listed profile. performDefaults also clears the
		// map first, which drops entries for profiles no longer listed.
		ObvelinProfile[] profiles = ProfileRegistry.getProfiles(project);
		for (int i = 0; i < profiles.length; i++) {
			ObvelinProfile profile = profiles[i];
			propertiesByProfile.put(profile, profile.getProperties().clone());
		}
	}

}
