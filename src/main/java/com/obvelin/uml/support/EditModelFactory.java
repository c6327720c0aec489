package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.PackageEditModel;

import org.eclipse.jdt.core.IType;

/**
 * The edition's definition service.
 */
public class EditModelFactory implements DefinitionService {

	/** The edited attribute of a classifier. */
	public AttributeBuilder createBuilder(ClassifierEditModel model) {
		return new AttributeEditModel2(model);
	}

	/** The edited method or constructor of a classifier. */
	public ConstructorBuilder createOperationBuilder(ClassifierEditModel model) {
		return new MethodEditModel2(model);
	}

	/** The edited classifier itself. */
	public EditModelOwner createOwner(ClassifierEditModel model) {
		return new TypeModelElement(model.getProject(), (IType) model.getJavaElement());
	}

	/** The edited package, whose Javadoc lives in package-info.java. */
	public EditableModel createEditData(PackageEditModel model) {
		return new PackageInfoSource(model);
	}

	/** The edited association end that the given classifier holds as its field. */
	public EndDataSource createEndData(ClassifierEditModel model) {
		return new AssociationEndEditModel2(model);
	}
}
