/*
 * Maps the Java annotation data of one package fragment onto a UML package. run asks the mapper
 * passed to the superclass for the fragment's annotation, using the given package declarations or
 * by default those JavaTypeUtil collects, and hands it to java2UMLModel together with the UML
 * package from getUMLElement. That package is looked up in the fragment's project and created when
 * the lookup finds none.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.uml2.model.IPackageAnnotation2UML;
import com.obvelin.uml.common.uml2.model.IUMLModelMapper;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.uml2.uml.NamedElement;

public class PackageAnnotationModel extends BaseJavaMapper implements IPackageAnnotation2UML {
    public IPackageDeclaration[] declarations;
    public IPackageFragment fragment;
    public PackageAnnotationModel(IUMLModelMapper mapper, IPackageFragment packageFragment) {
        this(mapper, packageFragment, null);
    }
    public PackageAnnotationModel(IUMLModelMapper mapper, IPackageFragment packageFragment,
            IPackageDeclaration[] declarations) {
        super(mapper);
        // A null array means the declarations are collected from the fragment while the model is
        // constructed.
        if (declarations == null) {
            this.declarations = JavaTypeUtil.getAllPackageDeclarations(packageFragment, true);
        } else {
            this.declarations = declarations;
        }
        this.fragment = packageFragment;
    }
    @Override
    public void run() {
        java2UMLModel(mapper.directGetJavaAnnotation(fragment, declarations), getUMLElement());
    }
    /**
     * Null when there is no fragment or the fragment has no Java project.
     */
    public IProject getJavaProject() {
        IJavaProject jproject = null;
        if (fragment != null) {
            jproject = fragment.getJavaProject();
        }
        if (jproject != null)
            return jproject.getProject();
        return null;
    }
    @Override
    public NamedElement getUMLElement() {
        IProject project = getJavaProject();
        org.eclipse.uml2.uml.Package p = ProjectModelUtils.findUmlPackage(project, fragment);
        // A package is created only when findUmlPackage returns null for this project and
        // fragment.
        if (p == null) {
            p = ProjectModelUtils.createUmlPackage(project, fragment);
        }
        return p;
    }
}
