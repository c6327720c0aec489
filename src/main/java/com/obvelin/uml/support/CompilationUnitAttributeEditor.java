/*
 * Edits an attribute through the Java compilation unit of the field behind it. The constructor
 * takes the field from the edit model, builds an `AttributeBuilder` for the owning classifier, and
 * loads it from the field's property annotation. `applySource` saves the unit's current source,
 * gives the edited text to the builder and runs the operation handler made for it, restoring the
 * builder's previous text on failure. `commitSource` writes the source saved by `applySource` into
 * a working copy and commits it, so `applySource` must run first.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.ui.editors.editmodel.AttributeEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IOpenable;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class CompilationUnitAttributeEditor extends AbstractAttributeEditor {

	private AttributeBuilder classifierMapper;
	private IField field;
	private ICompilationUnit compilationUnit;
	private String source;

	public CompilationUnitAttributeEditor(AttributeEditModel aem, String shortName) {
		super(aem, shortName);
		IProject project = aem.getProject();
		
		field = (IField) aem.getJavaElement();
		// The edit model's parent must be a `ClassifierEditModel` whose Java element is an
		// `IType`; any other parent throws `ClassCastException` here.
		ClassifierEditModel clsm = (ClassifierEditModel) aem.getParent();
		IType javaType = (IType)clsm.getJavaElement();
		classifierMapper = JavaModelServices.getBuilderFactory().createBuilder(clsm);
		boolean isAssociation = false;
		
		compilationUnit = field != null ? field.getCompilationUnit() : null;
		try {
			if (javaType.isInterface()) {
			}
		} catch (JavaModelException e) {
		}
		// Without a field the builder is not loaded and `compilationUnit` stays null, so
		// `applySource` defers to the superclass and `commitSource` does nothing.
		if (field != null) {
			IPropertyAnnotation propAnnotation = ProjectModelUtils.getPropertyAnnotation(project, field);
			classifierMapper.load(propAnnotation, aem, isAssociation);
		}
	}
	
	@Override
	public boolean applySource(IProgressMonitor monitor) {
		if (compilationUnit == null)
			return super.applySource(monitor);
		source = JavaTypeUtil.getSource(compilationUnit);
		String aSource = getSourceText();
		String oldSource = classifierMapper.getSource();
		classifierMapper.setSource(aSource);
		OperationRunner runner = new OperationRunner();
		runner.add(JavaModelServices.getOperationFactory().createHandler(classifierMapper));
		// On failure the builder gets back its old text before false is returned, so a later
		// attempt starts from the previous state.
		if (!runner.run(monitor)) {
			classifierMapper.setSource(oldSource);
			return false;
		}
		return true;
	}
	
	@Override
	public void commitSource(IProgressMonitor monitor) {
		if (compilationUnit == null)
			return;
		try {
			// An existing working copy is reused and left open for its owner. Otherwise a new one
			// is created and discarded in `finally` after the commit attempt.
			ICompilationUnit ccu = compilationUnit.isWorkingCopy() ? 
					compilationUnit : compilationUnit.getWorkingCopy(UMLPlugin.progressMonitor);
			try {
				((IOpenable) ccu).getBuffer().setContents(source);
				ccu.commitWorkingCopy(true, monitor);
			} finally {
				if (ccu != compilationUnit) {
					ccu.discardWorkingCopy();
				}
			}
		} catch (JavaModelException e) {
			// A `JavaModelException` is rethrown unchecked, wrapped as the cause of an
			// `IllegalStateException`.
			throw new IllegalStateException(e);
		}
	}
}
