/*
 * Properties dialog for an enumeration classifier. It builds an enumeration tab, plus a Javadoc
 * tab when the type has source, and commits through an edit-model owner made from the classifier
 * model. Titles and descriptions switch on whether the enumeration is new.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.EnumerationTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.JavadocTabItem;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.UMLPackage;

public class EnumerationPropertiesDialog extends TabHost {

	public EnumerationPropertiesDialog(Shell shell,
			ClassifierEditModel classModel, boolean isNew) {
		super(shell, classModel.getProject());
		// A new enumeration gets the titles of a new one and its tab in creation mode.
		setNewElement(isNew);
		IType aClass = ((IType) classModel.getJavaElement());
		// The owner is made here and read later by performFinish and createModelData, which
		// both cast it to EditModelOwner.
		builder = JavaModelServices.getBuilderFactory().createOwner(classModel);
		addTab(new EnumerationTabItem(this, classModel, UMLPackage.eINSTANCE
				.getEnumeration(), aClass, isNew));
		// Binary types get no Javadoc tab.
		if (TypeCollector.isSourceElement(aClass)) {
			JavadocTabItem javadocTabItem = new JavadocTabItem();
			addTab(javadocTabItem);
		}
	}

	public boolean performFinish(final IProgressMonitor monitor) {
		// The owner's operation is queued on the runner, which runs the superclass finish inside
		// that operation. The method always reports success, whatever the runner did.
		OperationRunner runner = new OperationRunner();
		runner.add(JavaModelServices.getOperationFactory().createHandler(
				(EditModelOwner) builder));
		runner.run(new Runnable() {
			public void run() {
				EnumerationPropertiesDialog.super.performFinish(monitor);
			}
		}, 2, monitor);
		return true;
	}

	public String getTitle() {
		// The message ids are picked per case: one pair for a new enumeration and another for an
		// existing one.
		if (isNew())
			return Messages.get(82);
		else
			return Messages.get(548);
	}

	public String getHelpText() {

		if (isNew())
			return Messages.get(889);
		else
			return Messages.get(879);
	}

	public String getDescription() {
		if (isNew())
			return Messages.get(81);
		else
			return Messages.get(549);
	}

	public String[] getStereotypes() {
		return NODE_STEREOTYPES;
	}

	public int getDiagramMask() {
		return 64;
	}

	public int getElementMask() {
		return 1;
	}

	public ModelDataHolder createModelData() {
		return new EnumerationDataItem((EditModelOwner) builder, getModel(),
				properties);
	}
}
