/*
 * Base dialog tab that lets the user pick stereotypes for a UML element and mirrors the choice
 * into a ModelDataHolder. create stores the holder, the notifier and the EditorContext and builds
 * the layout, and createContent adds the widgets. It then fills the stereotype lists, calls
 * initFields and enableFields, and only then adds listeners, so filling the lists is not reported
 * as a user change. The choices come from the existing model element when there is one; otherwise
 * they come from the element type, the container and the initial stereotype string. save pushes
 * the selection to the container stereotype, the EditorContext and the holder, and subclasses
 * extend the creation hooks to add their own fields.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.support.BaseTabItem;
import com.obvelin.uml.support.EditorContext;
import com.obvelin.uml.support.ImageProvider;
import com.obvelin.uml.support.ModelDataHelper;
import com.obvelin.uml.support.PropertyValueType;
import com.obvelin.uml.support.ResourceMessages;
import com.obvelin.uml.support.StereotypeEntry;
import com.obvelin.uml.support.StereotypeListener;
import com.obvelin.uml.support.StereotypeSelectionComposite;
import com.obvelin.uml.support.StereotypeUtil;
import com.obvelin.uml.support.TabSection;
import com.obvelin.uml.support.UmlIcons;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;

public class MultipleStereotypeTabItem extends BaseTabItem {

	/**
	 * Localized default label, also returned by getId; subclasses may replace it through
	 * setTabLabel.
	 */
	public String tabLabel = ResourceMessages
			.getMessageById(0);

	/**
	 * Stays null when a subclass's createContent does not create it; enableFields,
	 * initStereotypes, read and save check for that.
	 */
	public StereotypeSelectionComposite stereotypeComposite;

	/**
	 * Container used when no model element exists yet; together with elementType it decides which
	 * stereotypes are offered.
	 */
	public SchemaEditModel modelContainer;

	public EClass elementType;

	/**
	 * Stereotype string that is parsed into the initial selection in the creation case.
	 */
	public String initialStereotypes;

	public ModelDataHolder holder;

	/**
	 * Resolved from the holder in create; it may be null, and save skips it when it is.
	 */
	public EditorContext builder;

	public ExtensionTabItemNotifier notifier;

	public MultipleStereotypeTabItem(TabSection section) {
		super(section);
	}

	public MultipleStereotypeTabItem(TabSection section,
			SchemaEditModel modelContainer, EClass elementType,
			String initialStereotypes) {
		super(section);
		this.modelContainer = modelContainer;
		this.elementType = elementType;
		this.initialStereotypes = initialStereotypes;
	}

	/**
	 * Final, so the order of steps is fixed; subclasses customize the result through the hooks it
	 * calls, such as getNumColumns, getMargin, getTabImage, createContent, initFields,
	 * enableFields and addListeners.
	 */
	public final TabItem create(ModelDataHolder holder, TabFolder parent,
			ExtensionTabItemNotifier notifier, boolean readOnly) {
		this.setReadOnly(readOnly);
		this.holder = holder;
		builder = ModelDataHelper.getDataHolderModel(holder);
		this.notifier = notifier;
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = getNumColumns();
		layout.marginHeight = getMargin();
		layout.marginWidth = getMargin();
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL));
		createContent(composite, notifier);
		TabItem tabItem = new TabItem(parent, SWT.NONE);
		tabItem.setText(getTabLabel());
		tabItem.setControl(composite);
		tabItem.setImage(getTabImage());
		// initStereotypes needs the composite that createContent made, and it writes the initial
		// selection into the holder before subclasses initialize their fields.
		initStereotypes();
		initFields();
		enableFields();
		// Added last, so that filling the lists and fields above does not reach the notifier.
		addListeners(notifier);
		return tabItem;
	}
	public Image getTabImage() {
		return ImageProvider.getImage(UmlIcons.propertiesIcon);
	}

	public int getNumColumns() {
		return 2;
	}

	public int getMargin() {
		return 0;
	}

	public void addListeners(final ExtensionTabItemNotifier notifier) {

		stereotypeComposite.addStereotypeListener(new StereotypeListener() {

			public void stereotypesChanged() {

				List stereotypes = stereotypeComposite.getSelectedStereotypes();
				// Merges the selected names into one string, the same form that save hands to
				// setContainerStereotype. The dialog is notified only when enableTabs returns true
				// for that string.
				String newStereotypes = HelperFactory.stereotypeString
						.merge(StereotypeUtil.getStereotypeNames(stereotypes));

				if (enableTabs(newStereotypes)) {
					notifier.hasChanged(MultipleStereotypeTabItem.this);
				}
			}
		});
	}

	public void createContent(Composite composite,
			ExtensionTabItemNotifier notifier) {
		createStereotypeComposite(composite, notifier);
	}

	public void createStereotypeComposite(Composite composite,
			ExtensionTabItemNotifier notifier) {
		stereotypeComposite = new StereotypeSelectionComposite(composite, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL);
		// Spans every column, so the selector takes a full row whatever getNumColumns returns.
		gd.horizontalSpan = getNumColumns();
		stereotypeComposite.setLayoutData(gd);
	}

	public String getId() {
		return tabLabel;
	}

	public void enableFields() {
		if (stereotypeComposite != null)
			stereotypeComposite.setEnabled(!isReadOnly());
	}

	public void initFields() {
	}

	public void initStereotypes() {
		if (stereotypeComposite != null) {
			SchemaEditModel container = getModel();
			// An existing model element takes precedence: its applicable stereotypes are offered
			// and the ones already applied are preselected.
			if (container != null && container.getModelElement() != null) {
				Element element = container.getModelElement();
				IProject project = getModel().getProject();
				stereotypeComposite.setAvailableStereotypes(StereotypeUtil.getApplicableStereotypes(
						project, element));
				stereotypeComposite.setSelectedStereotypes(StereotypeUtil
						.getAppliedStereotypes(project, element));
			} else if (elementType != null && modelContainer != null) {
				stereotypeComposite.setAvailableStereotypes(StereotypeUtil
						.getAvailableStereotypes(modelContainer.getProject(),
								(Namespace) modelContainer.getModelElement(),
								elementType));
				stereotypeComposite.setSelectedStereotypes(StereotypeUtil
						.parseStereotypes(initialStereotypes));
			} else {
				// With neither a model element nor a type and container, there is nothing to
				// offer, so the method fails at once.
				throw new IllegalStateException("uninitialized elements ...");
			}
			// Writes the initial selection to the holder right away, so the holder reflects the
			// stereotypes even if save never runs.
			saveStereotype2holder();
		}
	}

	/**
	 * For each selected stereotype, stores a map from property name to value in the holder under
	 * the stereotype's name, then stores the list of names. A null value falls back to the
	 * property's default; for example, a property with value null and default "x" is stored as
	 * "x". When two properties share a name, the later one wins.
	 */
	public void saveStereotype2holder() {
		List stereotypes = stereotypeComposite.getSelectedStereotypes();
		List slist = new ArrayList();
		for (Iterator it = stereotypes.iterator(); it.hasNext();) {
			StereotypeEntry stereotype = (StereotypeEntry) it.next();
			List propertyValueTypes = stereotype.getPropertyValues();
			HashMap map = new HashMap();
			for (Iterator iterator2 = propertyValueTypes.iterator(); iterator2
					.hasNext();) {
				PropertyValueType propertyValueType = (PropertyValueType) iterator2.next();
				String value = propertyValueType.getValue();
				if (value == null) {
					value = propertyValueType.getDefaultValue();
				}
				map.put(propertyValueType.getName(), value);
			}
			slist.add(stereotype.getName());
			ModelDataHelper.putOptions(holder, stereotype
					.getName(), map);
		}
		ModelDataHelper.setItems(holder, slist);
	}

	public void read() {
		// A read-only tab keeps the selection set by initStereotypes and does not reload values
		// from the holder.
		if (stereotypeComposite == null || isReadOnly())
			return;
		List stereotypes = stereotypeComposite.getSelectedStereotypes();
		for (Iterator iterator = stereotypes.iterator(); iterator.hasNext();) {
			StereotypeEntry stereotype = (StereotypeEntry) iterator.next();
			List ptypes = stereotype.getPropertyValues();
			// A property that is missing from the holder's map gets its value set to null.
			Map map = holder
					.getStereotypePropertyValues(stereotype.getName());
			for (Iterator iterator2 = ptypes.iterator(); iterator2.hasNext();) {
				PropertyValueType psValue = (PropertyValueType) iterator2.next();
				psValue.setValue((String) map.get(psValue.getName()));
			}
		}
		// Sets the same entries again so that the composite receives their updated property
		// values.
		stereotypeComposite.setSelectedStereotypes(stereotypes);
	}

	public void save() {
		if (stereotypeComposite == null || isReadOnly())
			return;
		List stereotypes = stereotypeComposite.getSelectedStereotypes();
		// The selection is written in a fixed order: the container's stereotype string first, then
		// the EditorContext when there is one, then the holder.
		setContainerStereotype(HelperFactory.stereotypeString
				.merge(StereotypeUtil.getStereotypeNames(stereotypes)));
		if (builder != null)
			builder.setStereotypes(StereotypeUtil.convertStereotypes(stereotypes));
		saveStereotype2holder();
	}

	public String getTabLabel() {
		return tabLabel;
	}

	public void setTabLabel(String tabLabel) {
		this.tabLabel = tabLabel;
	}

	public ExtensionTabItemNotifier getNotifier() {
		return notifier;
	}

	public void setNotifier(ExtensionTabItemNotifier notifier) {
		this.notifier = notifier;
	}
}
