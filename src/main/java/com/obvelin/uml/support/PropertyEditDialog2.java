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

public class PropertyEditDialog2 extends TabHost {
	private IPropertyAnnotation annotation;

	public PropertyEditDialog2(Shell shell, ClassifierEditModel model,
			IPropertyAnnotation p, boolean readOnly) {
		super(shell, model.getProject());
		this.annotation = p;
		setEditable(readOnly);
		IType type = (IType) model.getJavaElement();
		
		builder = JavaModelServices.getInstance().createBuilder(model);
		

		addTab(new PropertyTabItem(this,model, UMLPackage.eINSTANCE.getProperty(), type,readOnly));
		if (JavaTypeUtil.isSourceElement(type))
			addTab(new JavadocTabItem());
	}
	
	
	@Override
	public boolean execute(final IProgressMonitor monitor) {
		OperationRunner runner = new OperationRunner();
		runner.add(JavaModelServices.getFactory().createOperation((AttributeBuilder)builder));
		runner.execute(new Runnable() {
			public void run() {
				PropertyEditDialog2.super.execute(monitor);
			}
		}, 2, monitor);		
		return true;
	}
	
	
	@Override
	public void apply(SchemaEditModel model) {
		super.apply(model);
		((AttributeBuilder) builder).apply(annotation, model, isAttribute());
	}

	@Override
	public String getTitle() {
		if (isAttribute())
			return Messages.getString(82);
		return Messages.getString(548);		
	}

	@Override
	public String getDescription() {
		if (isAttribute())
			return Messages.getString(889);
		return Messages.getString(879);
	}

	@Override
	public String getLabel() {
		if (isAttribute() )
			return Messages.getString(81);
		return Messages.getString(549);
	}

	@Override
	public String[] getStereotypes() {
		return ATTRIBUTE_STEREOTYPES;
	}

	@Override
	public int getTargetKind() {
		return 8;
	}
	
	@Override
	public int getDisplayMode() {
		return 1;
	}
	
	@Override
	public ModelDataHolder createDataHolder(){
		return new AttributeDataHolder((AttributeBuilder) builder, isCreating(),
				preference);
	}




}
