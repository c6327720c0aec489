/*
 * Builds the tabbed page that edits a dependency wire. The constructor sets the model, which adds
 * the tabs and possibly creates a builder. It then records the qualified name of the dependency's
 * first supplier and the dependency kind. performFinish runs the builder's operation handler
 * around the superclass finish, then uses the recorded supplier name and kind to find the matching
 * dependency annotation in the builder. Finally it applies that annotation's stereotypes to the
 * UML Dependency. createModelData hands the same builder, model and properties to a
 * TaggedElementContext.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.DependencyKind;
import com.obvelin.uml.common.java.annotations.IDependencyAnnotation;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.DependencyTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.WirePropertiesTabItem;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.DependencyEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.PackageEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;
import com.obvelin.uml.ui.editors.editmodel.WireEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Dependency;

/**
 * Tab host page for dependency wire.
 * 
 */
public class DependencyWirePage extends TabHost {
	private WirePropertiesTabItem wirePropertiesTab;
	private String supplierName;
	private DependencyKind dependencyKind;
	private DependencyTabItem dependencyTab;

	/**
	 * setModel runs before supplierName and dependencyKind are assigned, so both are still null
	 * while the tabs are built. The model's element must be a Dependency with at least one
	 * supplier, or the cast or get(0) fails.
	 */
	public DependencyWirePage(Shell shell, WireEditModel model, boolean newElement) {
		super(shell, model.getProject());
		setNewElement(newElement);
		setModel(model);
		Dependency dependency = (Dependency) model.getElement();
		supplierName = EmfResources.getUMLFullQualifiedName(dependency.getSuppliers().get(0));
		this.dependencyKind = DependencyKind.lookup(dependency.eClass());
	}

	public DependencyWirePage(Shell shell, DependencyEditModel model, boolean newElement) {
		// The cast selects the WireEditModel constructor, because calling this overload with the
		// same argument type would invoke itself.
		this(shell, (WireEditModel) model, newElement);
	}

	@Override
	public void setModel(SchemaEditModel model) {
		super.setModel(model);
		// Only a WireEditModel is accepted here; any other SchemaEditModel throws
		// ClassCastException.
		GraphicalEditModel graphicalModel = ((WireEditModel) model).getSourceModel();
		// This branch is the only place builder is assigned, and performFinish and createModelData
		// both read it. It runs only for a non-null element whose source is a classifier or
		// package model.
		if (model.getElement() != null && (graphicalModel instanceof ClassifierEditModel || graphicalModel instanceof PackageEditModel)) {
			this.dependencyTab = new DependencyTabItem(this, null, null);
			addTab(this.dependencyTab);
			if (graphicalModel instanceof ClassifierEditModel)
				this.builder = JavaModelServices.getBuilderFactory().createOwner((ClassifierEditModel) graphicalModel);
			else if (graphicalModel instanceof PackageEditModel)
				this.builder = JavaModelServices.getBuilderFactory().createEditData((PackageEditModel) graphicalModel);
		}
		// The wire-properties tab is added on every path, after the dependency tab when that one
		// exists.
		this.wirePropertiesTab = new WirePropertiesTabItem();
		addTab(this.wirePropertiesTab);
		this.wirePropertiesTab.setContent((WireEditModel) model);
	}

	@Override
	public boolean performFinish(final IProgressMonitor monitor) {
		Dependency dependency = (Dependency) this.getModel().getElement();
		OperationRunner runner = new OperationRunner();
		// The handler overload is chosen by the builder's runtime type: EditModelOwner first,
		// otherwise the builder is cast to EditableModel.
		runner.add(this.builder instanceof EditModelOwner
				? JavaModelServices.getOperationFactory().createHandler((EditModelOwner) this.builder)
				: JavaModelServices.getOperationFactory().createHandler((EditableModel) this.builder));
		runner.run(new Runnable() {
			public void run() {
				// The qualified super reaches TabHost.performFinish from inside the anonymous
				// Runnable, where a plain super would refer to Object.
				DependencyWirePage.super.performFinish(monitor);
			}
		}, 2, monitor);
		// The annotation is looked up only after the runner finishes, using the supplier name and
		// kind captured in the constructor.
		IDependencyAnnotation setting = this.builder.getAnnotation().findDependencyAnnotation(this.supplierName, this.dependencyKind);
		ModelRefresher.applyStereotypes(getProject(), dependency, setting.getStereotypes());
		return super.performFinish(monitor);
	}

	@Override
	public String getTitle() {
		return Messages.getString(1265);
	}

	@Override
	public String getHelpText() {
		return Messages.getString(1266);
	}

	@Override
	public String getDescription() {
		return Messages.getString(1267);
	}

	@Override
	public String[] getStereotypes() {
		return NULL_STEREOTYPES;
	}

	@Override
	public int getDiagramMask() {
		return 32;
	}

	@Override
	public int getElementMask() {
		return 1;
	}

	public DependencyKind getDependencyKind() {
		return this.dependencyKind;
	}

	public String getSupplierName() {
		return this.supplierName;
	}

	@Override
	public ModelDataHolder createModelData() {
		return new TaggedElementContext(this.builder, getModel(), this.properties);
	}
}
