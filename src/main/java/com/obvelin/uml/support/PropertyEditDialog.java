/*
 * A tab dialog for creating or editing a property of a classifier. The constructor asks the
 * builder factory for a builder for the classifier's edit model, fills it from the given
 * annotation when there is one, and adds the tabs. performFinish and createModelData both cast
 * that same builder to AttributeBuilder. The title, help and description each choose between two
 * message keys by isNew().
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.JavadocTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.PropertyTabItem;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.UMLPackage;

public class PropertyEditDialog extends TabHost {
	private IPropertyAnnotation annotation;

	public PropertyEditDialog(Shell shell, ClassifierEditModel model,
			IPropertyAnnotation p, boolean readOnly) {
		super(shell, model.getProject());
		this.annotation = p;
		setNewElement(readOnly);
		IType type = (IType) model.getJavaElement();
		
		// The inherited builder field is set here, so the cast on the next line, in performFinish
		// and in createModelData all need the factory to return an AttributeBuilder for this
		// model.
		builder = JavaModelServices.getBuilderFactory().createBuilder(model);
		// With a null annotation the builder keeps its initial state. This is the path for a
		// property that has no annotation yet.
		if (p != null)
			((AttributeBuilder) builder).initFromAnnotation(p);
		

		addTab(new PropertyTabItem(this,model, UMLPackage.eINSTANCE.getProperty(), type,readOnly));
		// The Javadoc tab is added only for types that TypeCollector counts as source elements,
		// because binary types have no source to carry a Javadoc comment.
		if (TypeCollector.isSourceElement(type))
			addTab(new JavadocTabItem());
	}
	
	
	@Override
	public boolean performFinish(final IProgressMonitor monitor) {
		// A handler made from the builder is added to the runner before run. The inherited finish
		// is passed as the runnable, so it runs through the runner with the same monitor. The
		// method returns true whatever happens inside.
		OperationRunner runner = new OperationRunner();
		runner.add(JavaModelServices.getOperationFactory().createHandler((AttributeBuilder)builder));
		runner.run(new Runnable() {
			public void run() {
				PropertyEditDialog.super.performFinish(monitor);
			}
		}, 2, monitor);		
		return true;
	}
	
	
	@Override
	public void apply(SchemaEditModel model) {
		super.apply(model);
	}

	@Override
	public String getTitle() {
		if (isNew())
			return Messages.getString(82);
		return Messages.getString(548);		
	}

	@Override
	public String getHelpText() {
		if (isNew())
			return Messages.getString(889);
		return Messages.getString(879);
	}

	@Override
	public String getDescription() {
		if (isNew() )
			return Messages.getString(81);
		return Messages.getString(549);
	}

	@Override
	public String[] getStereotypes() {
		return ATTRIBUTE_STEREOTYPES;
	}

	@Override
	public int getDiagramMask() {
		return 8;
	}
	
	@Override
	public int getElementMask() {
		return 1;
	}
	
	@Override
	public ModelDataHolder createModelData(){
		return new AttributeDataHolder((AttributeBuilder) builder, getModel(),
				properties);
	}




}
