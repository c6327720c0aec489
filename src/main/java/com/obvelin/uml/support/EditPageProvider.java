/*
 * Declares the factory for the class diagram's property pages. Each create method builds an
 * EditPage for one kind of element under a shell, and the caller then sets a model on it or opens
 * it. The edit model given is the diagram element the page works on, together with the Java field,
 * method or property annotation where one is involved. The last two methods build SchemaEditor
 * instances from a SchemaEditModel instead of pages.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.ui.editors.editmodel.AssociationEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.DependencyEditModel;
import com.obvelin.uml.ui.editors.editmodel.PackageEditModel;
import com.obvelin.uml.ui.editors.editmodel.RequiredInterfaceEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates the property pages of the class diagram's elements.
 */
public interface EditPageProvider {

	/**
	 * The field page gets the classifier's edit model together with the IField it shows, the same
	 * pair that createFieldAnnotationPage takes.
	 */
	EditPage createFieldPage(Shell shell, ClassifierEditModel editModel, IField field);

	EditPage createNewFieldPage(Shell shell, ClassifierEditModel editModel);

	EditPage createAssociationPage(Shell shell, AssociationEditModel editModel, boolean isRendering);

	EditPage createDependencyPage(Shell shell, DependencyEditModel editModel, boolean isRendering);

	EditPage createRequiredInterfacePage(Shell shell, RequiredInterfaceEditModel editModel, boolean isRendering);

	EditPage createClassifierPage(Shell shell, ClassifierEditModel editModel);

	EditPage createClassifierDetailPage(Shell shell, ClassifierEditModel editModel);

	EditPage createPackagePage(Shell shell, PackageEditModel editModel);

	/**
	 * The method page takes the method and the isReadOnly flag, which createNewMethodPage takes as
	 * well.
	 */
	EditPage createMethodPage(Shell shell, ClassifierEditModel editModel, IMethod method, boolean isReadOnly);

	EditPage createFieldAnnotationPage(Shell shell, ClassifierEditModel editModel, IField field);

	EditPage createNewPropertyPage(Shell shell, ClassifierEditModel editModel);

	EditPage createPropertyPage(Shell shell, ClassifierEditModel editModel, IPropertyAnnotation annotation);

	EditPage createNewMethodPage(Shell shell, ClassifierEditModel editModel, IMethod method, boolean isReadOnly);

	SchemaEditor createSchemaEditor(SchemaEditModel editModel);

	/**
	 * Like createSchemaEditor, with a name passed as well.
	 */
	SchemaEditor createNamedSchemaEditor(SchemaEditModel editModel, String name);
}
