// Stand-in for the core modelling program (not rebuilt): the edition's services the model mapper calls back into.
package com.obvelin.uml.common.uml2.model;

import com.obvelin.uml.common.exchange.IExporter;
import com.obvelin.uml.common.explorer.IContextHandle;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IPackageAnnotation;
import com.obvelin.uml.common.uml2.helpers.IStereotypeHelper;
import com.obvelin.uml.common.uml2.model.enumeration.IEnumMapper;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Classifier;

public interface IMapperContextHandle extends IContextHandle {
	String classNameToID(String className);

	String idToClassName(String id);

	String getPackageRootID();

	String getJavaID(IJavaElement element);

	boolean isReversePropertyDetection();

	boolean recognizeProperty(IType javaType, Collection javaMethods, IClassifierAnnotation clsAnnotation,
			IProgressMonitor monitor);

	IClassifierAnnotation createClassifierAnnotation(IType type);

	IPackageAnnotation createPackageAnnotation(IPackageFragment pack, IPackageDeclaration[] pds);

	IUMLModelRepository createModelRepository(IProgressMonitor monitor);

	IStereotypeHelper createStereotypeHelper(IUMLModelMapper mapper);

	IDependencyCapture createDependencyCapture();

	IEnumMapper createEnumMapper(IType enumType);

	IJavaTypeAnnotation2UML createJavaTypeAnnotation2UML(IUMLModelMapper mapper, IType javaType,
			Classifier classifier);

	IPackageAnnotation2UML createPackageAnnotation2UML(IUMLModelMapper mapper, IPackageFragment pack,
			IPackageDeclaration[] pds);

	IType findJavaType(String fullQualifiedName);

	void exportModel(String destPath, IExporter exporter, IUMLModelRepository repository, IProgressMonitor monitor);
}
