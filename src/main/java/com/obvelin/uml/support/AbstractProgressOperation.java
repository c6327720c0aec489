package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.swt.widgets.Shell;

/**
 * Class abstract operation
 * 
 */
public abstract class AbstractProgressOperation extends TabHost {
	/**
	 * <p/>
	 * Constructor for AbstractProgressOperation.
	 * </p>
	 * 
	 * @param parent
	 *            a {@link Shell} object.
	 * @param cem
	 *            a {@link ClassifierEditModel} object.
	 */
	public AbstractProgressOperation(Shell parent, ClassifierEditModel cem) {
		super(parent, cem.getOwnerProject());
		builder = new TypeModelElement(cem.getOwnerProject(), (IType) cem.getJavaElement());
	}

	/**
	 * <p/>
	 * performFinish.
	 * </p>
	 * 
	 * @param monitor
	 *            a {@link IProgressMonitor} object.
	 * @return a boolean.
	 */
	@Override
	public boolean performFinish(final IProgressMonitor monitor) {
		final OperationRunner runner = new OperationRunner();
		runner.add(JavaModelServices.getOperationFactory().createHandler((EditModelOwner) builder));
		runner.run(new Runnable() {
			public void run() {
				AbstractProgressOperation.super.performFinish(monitor);
			}
		}, 2, monitor);
		if (getModel().getModelElement() != null)
			ModelRefresher.applyStereotypes(getProject(), getModel().getModelElement(), builder.getAnnotation()
					.getStereotypes());
		return true;
	}
}
