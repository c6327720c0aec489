// Stand-in for the core modelling program (not rebuilt): binds a project's Java elements to the UML elements of its model.
package com.obvelin.uml.common.uml2.model;

import com.obvelin.uml.common.exchange.IExporter;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IPackageAnnotation;
import com.obvelin.uml.common.uml2.helpers.IStereotypeHelper;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public interface IUMLModelMapper {
	IProject getProject();

	IUMLModelRepository getRepository();

	IStereotypeHelper getStereotypeHelper();

	IDependencyCapture getDependencyCapture();

	UMLModelManagerState getState();

	void pushState(UMLModelManagerState state);

	UMLModelManagerState popState();

	UMLModelManagerState popState(UMLModelManagerState state);

	IClassifierAnnotation getJavaAnnotation(IType type);

	IClassifierAnnotation directGetJavaAnnotation(IType type);

	IPackageAnnotation directGetJavaAnnotation(IPackageFragment pack);

	IPackageAnnotation directGetJavaAnnotation(IPackageFragment pack, IPackageDeclaration[] declarations);

	NamedElement getModel(String id);

	NamedElement getModel(IJavaElement element);

	Element resolveModel(String id);

	void removeModel(Element element);

	void collectUMLModels(IJavaElement element, Collection result);

	org.eclipse.uml2.uml.Package getPackageRoot();

	org.eclipse.uml2.uml.Package getPackage(String id, IPackageFragment pack);

	org.eclipse.uml2.uml.Package findPackage(IPackageFragment pack);

	org.eclipse.uml2.uml.Package bindsJavaToUML(IPackageFragment pack);

	Classifier bindsJavaToUMLModel(IType type);

	void bindsClassContents(Classifier classifier);

	boolean isClassifierDefined(Classifier classifier);

	void resyncModel(NamedElement model, IJavaElement element);

	void resyncModel(Classifier classifier, IType type, boolean findExisting);

	void resyncStructure(Classifier classifier, IType type, boolean findExisting) throws CoreException;

	void resyncInheritance(Classifier classifier, IType type);

	void resyncPackages(NamedElement model, IJavaElement element);

	void reverseClassifier(Classifier classifier, List properties);

	boolean checkPackageInfo(IJavaElement element, boolean force);

	void registeAddJavaElement(IJavaElement element);

	void enableUpdate(IJavaElement element);

	void removeJavaElement(IJavaElement element);

	String resolveQualifiedName(IType type, String name);

	Property findAssociationEnd(Type owner, Type type, String name, String oppositeName);

	int getDimension(NamedElement element);

	void setDimension(NamedElement element, int dimension);

	boolean isInRefactoring();

	void refactorStart();

	void refactorEnd();

	boolean changeIDMapIsEmpty();

	void changeIDMapPut(String destId, String srcId);

	HashMap getChangeIDMap();

	Map getOldToNewIDMap();

	Map getNewToOldIDMap();

	void replaceKey(String oldKey, String newKey);

	void updateChangeModelID(HashMap ids, IProgressMonitor monitor);

	void startDiagramLoad();

	void endDiagramLoad();

	void load(IFile mappingFile, IProgressMonitor monitor) throws IOException;

	void reset(IProgressMonitor monitor);

	void exportModelAs(ICompilationUnit[] units, String path, IExporter exporter, IProgressMonitor monitor)
			throws IOException;
}
