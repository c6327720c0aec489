/*
 * Builds and drives a dialog tab that shows a stereotype picker for a dependency. The create
 * method lays out the tab, wires a change listener to the notifier, then calls init and
 * enableFields. Those fill the picker from the model or, when no model exists yet, from the
 * stereotypes allowed for new elements of the given type. The save method turns the selected
 * stereotypes into a merged string for the container. It also pushes the names, with the supplier
 * name and kind read from the page, into the editor context that create obtained, so create must
 * run before save.
 */
package com.obvelin.uml.std.uml2.ui.dialogs.tabs;

import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.support.BaseTabItem;
import com.obvelin.uml.support.DependencyWirePage;
import com.obvelin.uml.support.EditorContext;
import com.obvelin.uml.support.ImageProvider;
import com.obvelin.uml.support.Messages;
import com.obvelin.uml.support.ModelDataHelper;
import com.obvelin.uml.support.StereotypeListener;
import com.obvelin.uml.support.StereotypeSelectionComposite;
import com.obvelin.uml.support.StereotypeUtil;
import com.obvelin.uml.support.TabHost;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;
import com.obvelin.uml.ui.editors.editmodel.WireEditModel;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;

public class DependencyTabItem extends BaseTabItem {

	private SchemaEditModel modelContainer;
	private EClass elementType;

	/**
	 * The same message text serves as the tab's identifier in getId and as its visible caption.
	 */
	private String tabLabel = Messages.getMessage(54);

	/**
	 * Editor context taken from the data holder in create; save depends on it having been set
	 * there.
	 */
	private EditorContext builder;

	private StereotypeSelectionComposite stereotypeComposite;

	public DependencyTabItem(TabHost container, SchemaEditModel modelContainer,
			EClass elementType) {
		super(container);
		this.modelContainer = modelContainer;
		this.elementType = elementType;
	}

	public String getId() {
		return tabLabel;
	}

	public TabItem create(ModelDataHolder dataHolder, TabFolder tabFolder,
			final ExtensionTabItemNotifier notifier, boolean readOnly) {
		setReadOnly(readOnly);
		builder = ModelDataHelper.getDataHolderModel(dataHolder);

		Composite c = new Composite(tabFolder, SWT.NONE);
		GridLayout mainLayout = new GridLayout();
		mainLayout.numColumns = 2;
		mainLayout.marginHeight = 5;
		mainLayout.marginWidth = 5;
		c.setLayout(mainLayout);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		c.setLayoutData(data);
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(tabLabel);
		item.setControl(c);
		item.setImage(ImageProvider.getImage(ImageProvider.DEPENDENCY));

		stereotypeComposite = new StereotypeSelectionComposite(c, SWT.NONE);
		GridData data1 = new GridData(GridData.FILL_BOTH);
		data1.horizontalSpan = 2;
		stereotypeComposite.setLayoutData(data1);
		// Every selection change in the picker marks this tab as changed through the notifier
		// handed to create.
		stereotypeComposite.addStereotypeListener(new StereotypeListener() {
			public void stereotypesChanged() {
				notifier.hasChanged(DependencyTabItem.this);
			}
		});
		init();
		enableFields();
		return item;
	}

	private void enableFields() {
		// The host is cast to DependencyWirePage, so this tab only works inside such a page; the
		// picker is enabled only when the wire model is editable.
		WireEditModel modelContainer = (WireEditModel) getContainer()
				.getModel();
		stereotypeComposite.setEnabled(modelContainer.isEditable());
	}

	private DependencyWirePage getContainer() {
		return (DependencyWirePage) container;
	}

	private void init() {
		SchemaEditModel m = getModel();
		// A null model means a new element is being created: the picker then offers the
		// stereotypes allowed for elementType inside the container's namespace, and nothing is
		// preselected.
		if (m == null) {
			if (elementType != null && modelContainer != null) {
				stereotypeComposite.setAvailableStereotypes(StereotypeUtil
						.getAvailableStereotypes(modelContainer.getProject(),
								(Namespace) modelContainer.getElement(), elementType));
			} else {
				// Creation without both elementType and the container model has no way to list
				// stereotypes, so it stops here.
				throw new IllegalStateException("uninitialized elements ..."); //$NON-NLS-1$
			}
		} else {
			Element type = (Element) m.getElement();
			IProject project = getModel().getProject();
			stereotypeComposite.setAvailableStereotypes(StereotypeUtil
					.getApplicableStereotypes(project, type));
			stereotypeComposite.setSelectedStereotypes(StereotypeUtil
					.getAppliedStereotypes(project, type));
		}
	}

	public void read() {
	}

	/**
	 * The merged string goes to the container and the raw names go to the dependency update, both
	 * taken from the same selection list.
	 */
	public void save() {
		List l = stereotypeComposite.getSelectedStereotypes();
		String newString = HelperFactory.stereotypeString
				.merge(StereotypeUtil.getStereotypeNames(l));
		setContainerStereotype(newString);
		DependencyWirePage container = getContainer();
		builder.setDependency(container.getSupplierName(), container
				.getDependencyKind(), StereotypeUtil.convertStereotypes(l));
	}
}
