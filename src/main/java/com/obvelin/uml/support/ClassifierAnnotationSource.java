/*
 * Gives the explorer an annotation source for one Java type taken from a classifier edit model.
 * The constructor stores the type, and createAnnotation wraps it in a ClassifierAdapter for the
 * shared annotation factory.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;

public class ClassifierAnnotationSource extends ExplorerViewerBase {

    private IType type;

    public ClassifierAnnotationSource(ClassifierEditModel model) {
        // The model's element must be an IType, or this cast throws ClassCastException.
        type = (IType) model.getElement();
    }

    @Override
    public IModelAnnotation createAnnotation() {
        // A new adapter is built on each call, so each annotation reflects the type as it is at
        // that moment.
        ClassifierAdapter adapter = new ClassifierAdapter(type);
        return ModelAnnotationFactory2.instance.createClassAnnotation(adapter);
    }

    public ICompilationUnit getCompilationUnit() {
        return type.getCompilationUnit();
    }

    public IJavaElement getElement() {
        return type;
    }
}
