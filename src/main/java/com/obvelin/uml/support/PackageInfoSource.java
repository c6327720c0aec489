/*
 * Supplies the annotation and Java element for a package's Javadoc, backed by its
 * package-info.java declaration. When no declaration exists, it creates a package-info.java
 * holding only the package statement. The creation runs inside a begin/end change bracket on the
 * project, so asking for the element can write to the workspace.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPackageAnnotation;
import com.obvelin.uml.common.uml2.model.MergedPackage;
import com.obvelin.uml.common.uml2.model.MergedPackageHelper;
import com.obvelin.uml.ui.editors.editmodel.PackageEditModel;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;

/**
 * Editable package info source via a dedicated package-info.java
 */
public class PackageInfoSource extends ExplorerViewerBase{
	private IPackageFragment packageFragment;

	public PackageInfoSource(PackageEditModel model) {
		// For a merged package, the first Java package fragment the helper returns for the project
		// is used.
		if (model.getModelElement() instanceof MergedPackage)
			this.packageFragment = (IPackageFragment) MergedPackageHelper.getJavaPackages(model.getProject(),
				(MergedPackage) model.getModelElement()).get(0);
		else
			this.packageFragment = (IPackageFragment) model.getJavaElement();	
	}

	@Override
	public IModelAnnotation createAnnotation() {
		return ModelAnnotationFactory2.instance.getPackageAnnotation(new PackageDeclarationInfo(packageFragment));
	}
	
	/**
	 * 
	 * @return the package info CU
	 */
	public ICompilationUnit getPackageInfoUnit(){
		// Goes through resolvePackageDeclaration, so it may create package-info.java before
		// returning its compilation unit.
		return  JavaTypeUtil.getCompilationUnit(resolvePackageDeclaration());
	}
	
	/**
	 * Provides the package declaration even if need to create.
	 */
	public IJavaElement resolvePackageDeclaration(){
		IJavaBinding javaBinding = ((IPackageAnnotation)getAnnotation()).getJavaBinding();		
		// An existing declaration is returned as is. The lookup searches the fragment field, while
		// creation uses the fragment from the annotation's binding.
		IJavaElement infoInfo = JavaTypeUtil.getPackageDeclarations(packageFragment);
		if(infoInfo==null){
			IPackageFragment packageFragment2 = (IPackageFragment) javaBinding.getElement();
			IFile packageInfoFile = ((IFolder) packageFragment2.getResource()).getFile("package-info.java");//$NON-NLS-1$
			String packageName = packageFragment2.getElementName();
			// For package com.example.app the file contents are "package com.example.app;".
			String sourceCode = "package "+packageName+";";//$NON-NLS-1$ //$NON-NLS-2$
			ByteArrayInputStream source = new ByteArrayInputStream(sourceCode.getBytes());
			IProject project = packageFragment2.getJavaProject().getProject();
			try{
				ProjectModelUtils.beginChange(project);
				// endChange runs in the finally block even when creation fails; after a
				// CoreException the method falls through and returns null.
				packageInfoFile.create(source,true, UMLPlugin.CREATE_FLAGS);
				return JavaCore.createCompilationUnitFrom(packageInfoFile).getPackageDeclaration(packageName);
			}
			catch(CoreException e){
				e.printStackTrace();
			}	
			finally{
				ProjectModelUtils.endChange(project);
			}
		}
		return infoInfo;
	}
	

	/** The package declaration of package-info.java, which holds the package's Javadoc. */
	@Override
	public IJavaElement getElement() {
		return resolvePackageDeclaration();
	}
}
