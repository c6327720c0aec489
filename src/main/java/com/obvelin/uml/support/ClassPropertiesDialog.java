package com.obvelin.uml.support;

import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.JavadocTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.MultipleStereotypeTabItem;
import com.obvelin.uml.std.uml2.ui.dialogs.tabs.TaggedValuesTabItem;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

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
