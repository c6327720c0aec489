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
import com.obvelin.uml.ui.editors.editmodel.WireEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Tab host page for dependency wire.
 * 
 */
public class DependencyWirePage extends TabHost {
	private WirePropertiesTabItem wirePropertiesTab;
	private String supplierName;
	private DependencyKind dependencyKind;
	private DependencyTabItem dependencyTab;

	public DependencyWirePage(Shell shell, WireEditModel model, boolean newElement) {
		super(shell, model.getEditContext());
		setNewElement(newElement);
		setModel(model);
		Dependency dependency = (Dependency) model.getElement();
		supplierName = EmfResources.getUMLFullQualifiedName((NamedElement) dependency.getSuppliers().get(0));
		this.dependencyKind = DependencyKind.lookup(dependency.eClass());
	}

	public DependencyWirePage(Shell shell, DependencyEditModel model, boolean newElement) {
		this(shell, (WireEditModel) model, newElement);
	}

	@Override
	public void setModel(WireEditModel model) {
		super.setModel(model);
		GraphicalEditModel graphicalModel = model.getSourceModel();
		if (model.getElement() != null && (graphicalModel instanceof ClassifierEditModel || graphicalModel instanceof PackageEditModel)) {
			this.dependencyTab = new DependencyTabItem(this, null, null);
			addTab(this.dependencyTab);
			if (graphicalModel instanceof ClassifierEditModel)
				this.target = ServiceLocator.getLabelProvider().getClassifierLabel((ClassifierEditModel) graphicalModel);
			else if (graphicalModel instanceof PackageEditModel)
				this.target = ServiceLocator.getLabelProvider().getPackageLabel((PackageEditModel) graphicalModel);
		}
		this.wirePropertiesTab = new WirePropertiesTabItem();
		addTab(this.wirePropertiesTab);
		this.wirePropertiesTab.setContent(model);
	}

	@Override
	public boolean finish(final IProgressMonitor monitor) {
		Dependency dependency = (Dependency) this.getModel().getElement();
		OperationRunner runner = new OperationRunner();
		runner.setCommand(ServiceLocator.getCommandService().createCommand((CommandTarget) this.target));
		runner.execute(new Runnable() {
			public void run() {
				DependencyWirePage.super.finish(monitor);
			}
		}, 2, monitor);
		IDependencyAnnotation setting = this.target.getAnnotation().findDependencyAnnotation(this.supplierName, this.dependencyKind);
		ModelRefresher.applyDependencyStereotypes(getShell(), dependency, setting.getStereotypes());
		return super.finish(monitor);
	}

	@Override
	public String getTitle() {
		return Messages.getString(1265);
	}

	@Override
	public String getMessage() {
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
	public int getDialogType() {
		return 32;
	}

	@Override
	public int getPageOrientation() {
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
		return new TaggedElementContext(this.target, getModel(), this.properties);
	}
}
