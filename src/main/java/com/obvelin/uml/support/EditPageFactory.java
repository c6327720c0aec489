/*
 * Builds the editor dialog or page for each kind of UML element being edited, choosing the
 * concrete class from the edit model and flags it is given. Several methods pair up on one dialog
 * class. The variant for a new element passes a null target and true, while the variant for an
 * existing element passes the target and false. Schema editors are picked by edit model type, and
 * a non-null default is returned where no dialog applies.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.ui.editors.editmodel.AssociationEditModel;
import com.obvelin.uml.ui.editors.editmodel.AttributeEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.DependencyEditModel;
import com.obvelin.uml.ui.editors.editmodel.PackageEditModel;
import com.obvelin.uml.ui.editors.editmodel.RequiredInterfaceEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.swt.widgets.Shell;

public class EditPageFactory implements EditPageProvider {
	
	public EditPage createFieldPage(Shell shell, ClassifierEditModel editModel, IField field){
		return new EnumerationLiteralDialog(shell, editModel, field, false);
	}

	/**
	 * Uses the same dialog as createFieldPage, with no field and the new flag set.
	 */
	public EditPage createNewFieldPage(Shell shell, ClassifierEditModel classifierEditModel) {
		return new EnumerationLiteralDialog(shell, classifierEditModel, null, true);
	}

	public EditPage createAssociationPage(Shell shell, AssociationEditModel editModel, boolean isRendering){
		return new AssociationWizardPage(shell, editModel.getProject(), editModel, isRendering);
	}
	
	public EditPage createDependencyPage(Shell shell, DependencyEditModel editModel, boolean isRendering) {
		return new DependencyWirePage(shell, editModel, isRendering);
	}

	public EditPage createRequiredInterfacePage(Shell shell, RequiredInterfaceEditModel editModel, boolean isRendering){
		return new RequiredInterfaceDialog(shell, editModel, isRendering);		
	}
	
	public EditPage createClassifierPage(Shell shell, ClassifierEditModel editModel){
		// Enumerations get their own properties dialog, opened for an existing element; every
		// other classifier gets the class dialog.
		if (editModel.getModelElement() instanceof org.eclipse.uml2.uml.Enumeration)
			return new EnumerationPropertiesDialog(shell, editModel, false);
		return new ClassPropertiesDialog(shell, editModel);
	}
	
	public EditPage createClassifierDetailPage(Shell shell,
			ClassifierEditModel editModel) {
		return new ClassifierDetailPage(shell, editModel);
	}

	public EditPage createPackagePage(Shell shell, PackageEditModel packageEditModel) {
		return new PackagePropertiesDialog(shell, packageEditModel);
	}

	public EditPage createMethodPage(Shell shell, ClassifierEditModel classifierEditModel, IMethod method, boolean isReadOnly) {
		return new MethodEditDialog(shell, classifierEditModel, method, isReadOnly, false);
	}

	public EditPage createFieldAnnotationPage(Shell shell, ClassifierEditModel classifierEditModel, IField field) {
		// A null field gives a null annotation, but unlike createNewPropertyPage the dialog still
		// opens in existing-element mode.
		IPropertyAnnotation annotation = field == null? null : ProjectModelUtils.getPropertyAnnotation(classifierEditModel.getProject(), field);
		return new PropertyEditDialog(shell, classifierEditModel, annotation, false);
	}

	public EditPage createNewPropertyPage(Shell shell, ClassifierEditModel classifierEditModel) {
		return new PropertyEditDialog(shell, classifierEditModel, null, true);
	}

	public EditPage createPropertyPage(Shell shell, ClassifierEditModel classifierEditModel, IPropertyAnnotation annotation) {
		return new PropertyEditDialog(shell, classifierEditModel, annotation, false);
	}

	/**
	 * Differs from createMethodPage only in the last flag, which is true here for a new method.
	 */
	public EditPage createNewMethodPage(Shell shell, ClassifierEditModel classifierEditModel, IMethod method, boolean isReadOnly) {
		return new MethodEditDialog(shell, classifierEditModel, method, isReadOnly, true);
	}
	
	public SchemaEditor createSchemaEditor(SchemaEditModel editModel){
		// Only attribute edit models get a rename dialog, parented on the plugin's shell; any
		// other model gets SchemaEditor.NONE rather than null.
		if(editModel instanceof AttributeEditModel){
			return new AttributeRenameDialog(UMLPlugin.getShell(), (AttributeEditModel)editModel);
		}
		return SchemaEditor.NONE;
	}
	
	public SchemaEditor createNamedSchemaEditor(SchemaEditModel editModel, String name){
		// An attribute model backed by a model element gets the compilation-unit editor; other
		// models, and attribute models with no element, get the abstract editor under the given
		// name.
		if(editModel instanceof AttributeEditModel && editModel.getModelElement() != null){
			return new CompilationUnitAttributeEditor((AttributeEditModel)editModel, name);
		}
		return new AbstractAttributeEditor(editModel, name);
	}
}
