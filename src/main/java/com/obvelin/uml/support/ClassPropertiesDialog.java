package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.JavadocTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.MultipleStereotypeTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.TaggedValuesTabItem;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.swt.widgets.Shell;

/**
 * Properties of a class or interface: stereotypes, Javadoc and tagged values.
 */
public class ClassPropertiesDialog extends AbstractProgressOperation {

	public ClassPropertiesDialog(Shell shell, ClassifierEditModel model) {
		super(shell, model);
		IType type = (IType) model.getJavaElement();
		setModel(model);
		addTab(new MultipleStereotypeTabItem(this));
		if (TypeCollector.isSourceElement(type))
			addTab(new JavadocTabItem());
		addTab(new TaggedValuesTabItem());
	}

	/** The tagged values that the UML element keeps (read from its @uml tags) show too. */
	@Override
	public void setModel(SchemaEditModel model) {
		super.setModel(model);
		if (model != null && model.getModelElement() != null)
			ModelRefresher.getTaggedValues(model.getModelElement()).map().forEach(properties::putIfAbsent);
	}

	/** The tagged values go into the @uml tags and the UML element too. */
	@Override
	public boolean performFinish(IProgressMonitor monitor) {
		builder.getAnnotation().setTaggedValues((Properties) properties.clone());
		if (getModel().getModelElement() != null)
			ModelRefresher.setTaggedValues(getModel().getModelElement(), properties);
		return super.performFinish(monitor);
	}

	@Override
	public int getDiagramMask() {
		return 2;
	}

	@Override
	public int getElementMask() {
		return 1;
	}

	@Override
	public String[] getStereotypes() {
		return NULL_STEREOTYPES;
	}

	@Override
	public ModelDataHolder createModelData() {
		return new ClassDataEditModel((EditModelOwner) builder, getModel(), properties);
	}
}
