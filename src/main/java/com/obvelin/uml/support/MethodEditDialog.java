/*
 * Tabbed dialog for creating or editing a Java method or constructor of a classifier. Every public
 * constructor delegates to the private one. That constructor prepares a ConstructorBuilder from an
 * existing IMethod or from a return type and comment, stores it in the inherited builder field and
 * adds the tabs. Implementation and Javadoc tabs are added only for source types. performFinish
 * asks for confirmation when an abstract or native method has a comment, then runs the builder's
 * operation handler and the base finish. The title, help text and description depend on whether
 * the dialog is in constructor mode and whether it is read-only.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.ConstructorTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.JavadocTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.MethodImplementationTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.MethodTabItem;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Edit method dialog.
 */
public class MethodEditDialog extends TabHost {

	/**
	 * Set from the type in the constructor; it stays false if the type cannot be queried.
	 */
	public boolean isInterface = false;

	/**
	 * Constructor for edit method(Operation).
	 * 
	 * @param parentShell
	 * @param editModel
	 * @param method
	 * @param readOnly
	 * @param isConstructor
	 */
	public MethodEditDialog(Shell parentShell, ClassifierEditModel editModel,
			IMethod method, boolean readOnly, boolean isConstructor) {
		// Edit mode: the signature, return type and comment are loaded from the method instead.
		this(parentShell, editModel, method, null, null, null, readOnly,
				isConstructor);
	}

	/**
	 * Constructor for create new method(Operation).
	 * 
	 * @param parentShell
	 * @param editModel
	 * @param signature
	 * @param returnType
	 * @param comment
	 * @param readOnly
	 * @param isConstructor
	 */
	public MethodEditDialog(Shell parentShell, ClassifierEditModel editModel,
			String signature, String returnType, String comment,
			boolean readOnly, boolean isConstructor) {
		this(parentShell, editModel, null, signature, returnType, comment,
				readOnly, isConstructor);
	}

	/**
	 * @param parentShell
	 * @param editModel
	 * @param signature
	 * @param comment
	 * @param readOnly
	 * @param isConstructor
	 */
	public MethodEditDialog(Shell parentShell, ClassifierEditModel editModel,
			String signature, String comment, boolean readOnly,
			boolean isConstructor) {
		// Like the creating constructor, but the builder's default return type is kept.
		this(parentShell, editModel, null, signature, null, comment, readOnly,
				isConstructor);
	}

	private MethodEditDialog(Shell parentShell, ClassifierEditModel editModel,
			IMethod method, String signature, String returnType, String comment,
			boolean readOnly, boolean isConstructor) {
		super(parentShell, editModel.getProject());
		IType type = (IType) editModel.getJavaElement();
		setReadOnly(readOnly);
		// One builder serves both methods and constructors; setConstructor picks which one.
		ConstructorBuilder mb = JavaModelServices.getBuilderFactory()
				.createOperationBuilder(editModel);
		mb.setConstructor(isConstructor);
		if (method == null) {
			// A null return type keeps the builder's default, and a null comment becomes the empty
			// string.
			mb.setTypeName(returnType == null ? mb.getTypeName() : returnType);
			mb.setComment(comment == null ? "" : comment);
		} else
			mb.loadFrom(editModel, method);
		// The inherited field that performFinish, getEditModel and createModelData cast back to
		// ConstructorBuilder.
		builder = mb;

		try {
			// If the query fails, isInterface stays false and the type is handled as a class, so
			// the implementation tab can still be added.
			isInterface = type.isInterface();
		} catch (JavaModelException e) {
		}
		// For constructors, method == null tells the tab whether a new constructor is being
		// created.
		if (isConstructor) {
			addTab(new ConstructorTabItem(this,
					editModel, UMLPackage.eINSTANCE.getOperation(), type,
					method == null, readOnly));
		} else {
			addTab(new MethodTabItem(this, editModel,
					UMLPackage.eINSTANCE.getOperation(), type, signature,
					isInterface, readOnly));
		}
		// Add implementation design tab.
		if (TypeCollector.isSourceElement(type) && !isInterface)
			addTab(new MethodImplementationTabItem());

		// Add Javadoc tab.
		if (TypeCollector.isSourceElement(type))
			addTab(new JavadocTabItem());
	}

	@Override
	public boolean performFinish(IProgressMonitor monitor) {
		ConstructorBuilder mb = (ConstructorBuilder) this.builder;
		// The question is asked only for a non-interface type whose abstract or native method has
		// a non-empty comment. In read-only mode, or once the user confirms, the finish goes
		// ahead. Declining returns false before any handler runs.
		if (!isInterface && mb.getComment() != null && !mb.getComment().equals("")) {
			if (mb.isAbstract() || mb.isNative()) {
				if (!isReadOnly()) {
					String title = Messages.getString(115);
					String message = Messages.getString(116);
					if (!MessageDialog.openQuestion(getShell(), title, message))
						return false;
				}
			}
		}
		OperationRunner runner = new OperationRunner();
		runner.add(JavaModelServices.getOperationFactory().createHandler(mb));
		// The base performFinish is handed to the runner as a Runnable together with the monitor
		// instead of being called directly.
		runner
				.run(new Runnable() {
					public void run() {
						MethodEditDialog.super.performFinish(monitor);
					}
				}, 2, monitor);
		return true;
	}

	public ConstructorBuilder getEditModel() {
		return (ConstructorBuilder) this.builder;
	}

	/**
	 * Preview mode here is constructor mode: it is true exactly when the builder is set up as a
	 * constructor.
	 */
	public boolean isPreviewEnabled() {
		return getEditModel().isConstructor();
	}

	/**
	 * @{inheritdoc}
	 */
	@Override
	public String getTitle() {
		if (isPreviewEnabled()) {
			if (isReadOnly()) {
				return Messages.getString(485);
			} else {
				return Messages.getString(550);
			}
		} else if (isReadOnly()) {
			return Messages.getString(117);
		} else
			return Messages.getString(546);
	}

	/**
	 * @{inheritdoc}
	 */
	@Override
	public String getHelpText() {
		// In read-only mode, constructors and methods share the same help text key.
		if (isPreviewEnabled()) {
			if (isReadOnly()) {
				return Messages.getString(889);
			} else {
				return Messages.getString(886);
			}
		} else if (isReadOnly()) {
			return Messages.getString(889);
		} else
			return Messages.getString(888);
	}

	/**
	 * @{inheritdoc}
	 */
	@Override
	public String getDescription() {
		if (isPreviewEnabled()) {
			if (isReadOnly()) {
				return Messages.getString(486);
			} else {
				return Messages.getString(551);
			}
		} else if (isReadOnly()) {
			return Messages.getString(118);
		} else
			return Messages.getString(547);
	}

	@Override
	public String[] getStereotypes() {
		return METHOD_STEREOTYPES;
	}

	@Override
	public int getDiagramMask() {
		return 4;
	}

	@Override
	public int getElementMask() {
		return 1;
	}

	/**
	 * @{inheritdoc}
	 */
	@Override
	public ModelDataHolder createModelData() {
		// Wraps the same builder together with the model and properties.
		return new OperationDataAdapter((ConstructorBuilder) this.builder, getModel(),
				this.properties);
	}

}
