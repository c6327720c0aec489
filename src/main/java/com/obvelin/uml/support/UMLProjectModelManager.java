/*
 * Keeps one project's UML model in step with its Java sources by passing nearly every request to a
 * single IUMLModelMapper, which the constructor creates and then fills from the .uml repository
 * and mapping files. Java rename events rewrite the mapper's id keys and record old/new id pairs
 * for members; flushChangeIds later runs those pairs through a ModelOperation and closes the
 * refactor that beginRefactor opened. Change and relocate events instead rename the UML elements
 * in place and resync package membership. Sync and unload requests fan out from compilation units
 * and class files to their types, and climb to the enclosing package when an element has no model.
 * Association lookups bind classifier contents lazily before they query the repository.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.IDiagramEditor;
import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.exchange.IExporter;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.uml2.Multiplicity;
import com.obvelin.uml.common.uml2.helpers.HelperFactory;
import com.obvelin.uml.common.uml2.helpers.IStereotypeHelper;
import com.obvelin.uml.common.uml2.model.IDependencyCapture;
import com.obvelin.uml.common.uml2.model.IUML2JavaAnnotation;
import com.obvelin.uml.common.uml2.model.IUMLModelMapper;
import com.obvelin.uml.common.uml2.model.UMLModelManagerState;
import com.obvelin.uml.common.uml2.model.UMLModelMapper;
import com.obvelin.uml.project.properties.ProfileDescription;
import com.obvelin.uml.std.UMLProjectNature;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.DiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Type;

public class UMLProjectModelManager implements IUMLModelManager {
	public static final String UML_DIR_NAME = ".uml"; //$NON-NLS-1$
	public static final String REPOSITORY_FILE_NAME = "uml.repository"; //$NON-NLS-1$
	public static final String MAPPING_FILE_NAME = "mapping.repository"; //$NON-NLS-1$
	/**
	 * One static instance serves every manager; its visitor reads only the static
	 * ignoreResourceChanges flag and keeps no per-project state.
	 */
	public static final JavaResourceChangeListener LISTENER = new JavaResourceChangeListener();

	public IProject project;
	public IUMLModelMapper mapper;

	/**
	 * Raw set of IDiagramEditor instances, compared by equals, so adding the same editor twice
	 * keeps one entry; hasEditors and removeEditor read its emptiness.
	 */
	public HashSet diagramEditors = new HashSet();

	public boolean autoSync = true;
	/**
	 * Set only by checkProjectState from the wizard job's result; once true, later checks skip the
	 * prompt.
	 */
	public boolean javaSynced = false;
	/**
	 * Static, so setting it changes how the shared listener treats removals in every project, not
	 * just this one.
	 */
	public static boolean ignoreResourceChanges = false;

	/**
	 * The mapper must be created before loadRepository, which reads through
	 * mapper.getRepository(); if a CoreException escapes, the runtime state is never pushed and
	 * the manager still exists with an empty or partly loaded mapper.
	 */
	public UMLProjectModelManager(IProject project, IProgressMonitor monitor) {
		this.project = project;

		try {
			createMapper(monitor);
			loadRepository(monitor);
			pushState(UMLModelManagerState.RUNTIME_LITERAL);
		} catch (CoreException e) {
			ErrorLogger.log(e);
		}
	}

	public IStereotypeHelper getStereotypeHelper() {
		return mapper.getStereotypeHelper();
	}

	public void beginDiagramLoad() {
		mapper.startDiagramLoad();
	}

	public void endDiagramLoad() {
		mapper.endDiagramLoad();
	}

	public boolean isRootModel(org.eclipse.uml2.uml.Package model) {
		// The root model is whichever package the mapper stores under the key "."; the check
		// compares identity, not name.
		return mapper.getModel(".") == model;
	}
	
	/**
	 * The mapping entry is removed before the object is deleted from the repository, so the mapper
	 * no longer resolves to an element that is being destroyed.
	 */
	public void deleteElement(Element element){
		mapper.removeModel(element);
		mapper.getRepository().deleteObject(element);
	}

	public boolean isDetached(Element model) {
		// A null element counts as detached, as does one that has no EMF resource, such as an
		// element removed from its containment tree.
		return model == null || model.eResource() == null;
	}

	public final String resolveQualifiedName(IType type, String qName) {
		return mapper.resolveQualifiedName(type, qName);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Collection collectJavaPackageNames(org.eclipse.uml2.uml.Package model) {
		if (isRootModel(model)) {
			Collection names = new HashSet();
			IJavaProject jproject = JavaCore.create(project);
			try {
				IPackageFragmentRoot[] pkgRoot = jproject.getPackageFragmentRoots();
				for (int i = 0; i < pkgRoot.length; i++) {
					if (pkgRoot[i].getKind() == IPackageFragmentRoot.K_SOURCE) {
						IJavaElement[] children = pkgRoot[i].getChildren();
						for (int j = 0; j < children.length; j++) {
							IPackageFragment fragment = (IPackageFragment) children[j];
							if (fragment.getElementName() != ""){ //$NON-NLS-1$
								names.add(bindPackage(fragment));
							}
						}
					}
				}
				return names;
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
			return names;
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	public IDependencyCapture getDependencyCapture() {
		return mapper.getDependencyCapture();
	}

	public Classifier getClassifier(IType javaType) {
		return (Classifier) mapper.getModel(javaType);
	}

	public HashMap getAllModelIds() {
		return mapper.getRepository().getAllModelIDs();
	}
	public void beginRefactor(){
		mapper.refactorStart();
	}
	
	/**
	 * Units and class files fan out to their types. Any other element that has no model climbs to
	 * its parent, skipping the unit so that a top-level type goes straight to its package.
	 * Recursion ends at a null or missing element, and an element that already has a model is left
	 * as it is.
	 */
	public void unloadElement(IJavaElement element){
		if(element == null || !element.exists()){
			return;
		}
		switch(element.getElementType()){
			case IJavaElement.COMPILATION_UNIT:{
				ICompilationUnit unit = (ICompilationUnit) element;
				try {
					IType[] types = unit.getTypes();
					for(int i = 0; i < types.length; i++){
						unloadElement(types[i]);
					}
				} catch (JavaModelException e) {
					e.printStackTrace();
				}
			}
			break;
			case IJavaElement.CLASS_FILE:{
				IClassFile file = (IClassFile) element;
				unloadElement(file.getType());
			}
			break;
			default:{
				Element model = mapper.getModel(element);
				if(model == null){
					IJavaElement parent = element.getParent();
					if(parent != null && parent.getElementType() == IJavaElement.COMPILATION_UNIT){
						parent = parent.getParent();
					}
					unloadElement(parent);
				}
			}
		}
	}
	
	/**
	 * Units are mapped through their primary type: the file name is cut at its first dot, so
	 * "Order.java" becomes "Order". A name with no dot makes substring throw. Types and every
	 * other kind simply rekey the mapper entry from the old id to the new one.
	 */
	public void renameMapping(IJavaElement src, IJavaElement dest) {
		switch (dest.getElementType()) {
		case IJavaElement.PACKAGE_FRAGMENT:
			movePackage((IPackageFragment) src, (IPackageFragment) dest);
			return;
		case IJavaElement.COMPILATION_UNIT:
			ICompilationUnit unit = (ICompilationUnit) src;
			ICompilationUnit destUnit = (ICompilationUnit) dest;

			String name = unit.getElementName();
			String typeName = name.substring(0, name.indexOf('.'));
			name = destUnit.getElementName();
			String destTypeName = name.substring(0, name.indexOf('.'));
			renameMapping(unit.getType(typeName), destUnit.getType(destTypeName));
			return;
		case IJavaElement.TYPE:
			replaceKeyFor(src, dest);
			return;
		default:
			replaceKeyFor(src, dest);
			return;
		}

	}

	public void remapUnit(String destId, String srcId, ICompilationUnit unit) {
		try {
			IType[] types = unit.getTypes();
			for (int i = 0; i < types.length; i++) {
				remapType(destId, srcId, types[i]);
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only types whose id begins with srcPackageId are moved; the new id keeps the rest of the id.
	 * For example, prefix P1 with type id P1+".Foo" and destPackageId P2 gives P2+".Foo". The
	 * type's key is replaced at once, but fields and methods only get old/new pairs recorded for
	 * flushChangeIds. Nested types recurse, using this type's own old and new ids as the prefixes.
	 */
	public void remapType(String destPackageId, String srcPackageId, IType type) {
		String srcId = JavaServices.getIdProvider().getId(type);
		if (srcId.startsWith(srcPackageId)) {
			String destId = destPackageId + srcId.substring(srcPackageId.length());
			// record the source/destination move
			mapper.changeIDMapPut(destId, srcId);
			// update any internal reference
			mapper.replaceKey(destId, srcId);
			// recursively move to the chained inner classes and methods

			try {
				// Each member id is assumed to start with the type id; its suffix after srcId is
				// appended to destId.
				IField[] fields = type.getFields();
				for (int i = 0; i < fields.length; i++) {
					IField field = fields[i];
					String fieldSrcId = JavaServices.getIdProvider().getId(field);
					String fieldDestId = destId + fieldSrcId.substring(srcId.length());
					// record the source/destination move
					mapper.changeIDMapPut(fieldDestId, fieldSrcId);
				}

				IMethod[] methods = type.getMethods();
				for (int i = 0; i < methods.length; i++) {
					IMethod method = methods[i];
					String methodSrcId = JavaServices.getIdProvider().getId(method);
					String methodDestId = destId + methodSrcId.substring(srcId.length());
					// record the source/destination move
					mapper.changeIDMapPut(methodDestId, methodSrcId);
				}

				IType[] types = type.getTypes();
				for (int i = 0; i < types.length; i++) {
					remapType(destId, srcId, types[i]);
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches on the kind of the element as it now exists in the project; any other kind is
	 * ignored.
	 */
	public void onElementRenamed(IJavaElement modifiedElement, IJavaElement projectElement) {
		switch (projectElement.getElementType()) {
		case IJavaElement.PACKAGE_FRAGMENT:

			movePackage((IPackageFragment) modifiedElement, (IPackageFragment) projectElement);
			return;
		case IJavaElement.COMPILATION_UNIT:
			renameUnit((ICompilationUnit) modifiedElement, (ICompilationUnit) projectElement);
			return;
		case IJavaElement.TYPE:
			renameType((IType) modifiedElement, (IType) projectElement);
			return;
		case IJavaElement.FIELD:
			renameField((IField) modifiedElement, (IField) projectElement);
			return;
		case IJavaElement.METHOD:
			renameMethod((IMethod) modifiedElement, (IMethod) projectElement);
			return;
		default:
			return;
		}
	}

	/**
	 * Same primary-type derivation as renameMapping: the text before the first dot of each unit's
	 * name picks the type.
	 */
	private void renameUnit(ICompilationUnit unit, ICompilationUnit projectUnit) {
		String name = unit.getElementName();
		String typeName = name.substring(0, name.indexOf('.'));
		name = projectUnit.getElementName();
		String destTypeName = name.substring(0, name.indexOf('.'));
		renameType(unit.getType(typeName), projectUnit.getType(destTypeName));
	}

	/**
	 * modelPackage is looked up by the old fragment's name and javaPackage by the new one. When
	 * classifier caching is off for the old package, every type in the new fragment's units is
	 * remapped directly. Otherwise the new package must exist, the package model (if any) is
	 * rekeyed, each unit is remapped, and finally the fragment's own key is replaced.
	 */
	private void movePackage(IPackageFragment oldPackageFragment, IPackageFragment packageFragment) {
		String newPackageId = JavaServices.getIdProvider().getId(packageFragment);
		String oldPackageId = JavaServices.getIdProvider().getId(oldPackageFragment);
		IPackageFragment modelPackage = EmfResources.findPackage(project, oldPackageFragment.getElementName());
		IPackageFragment javaPackage = EmfResources.findPackage(project, packageFragment.getElementName());
		if (!JavaTypeUtil.isClassifierCachingEnabled(modelPackage)) {
			try {
				ICompilationUnit[] cunits = packageFragment.getCompilationUnits();

				for (int i = 0; i < cunits.length; i++) {
					IType[] types = cunits[i].getTypes();
					for (int j = 0; j < types.length; j++) {
						remapType(oldPackageId, newPackageId, types[j]);
					}
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		} else {
			if (javaPackage == null || !javaPackage.exists()) {
				return;
			}

			if (mapper.getModel(oldPackageId) != null) {
				mapper.replaceKey(oldPackageId, newPackageId);
			}
			try {
				ICompilationUnit[] cunits = packageFragment.getCompilationUnits();
				for (int i = 0; i < cunits.length; i++){
					remapUnit(oldPackageId, newPackageId, cunits[i]);
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
			replaceKeyFor(oldPackageFragment, packageFragment);
		}
	}

	@SuppressWarnings("unchecked")
	private void renameType(IType oldType, IType type) {
		String newTypeId = JavaServices.getIdProvider().getId(type);
		String oldTypeId = JavaServices.getIdProvider().getId(oldType);
		if (mapper.getModel(oldTypeId) != null) {
			mapper.replaceKey(oldTypeId, newTypeId);
		}
		try {
			IField[] fields = type.getFields();
			for (int i = 0; i < fields.length; i++) {
				IField field = fields[i];
				String fieldSrcId = JavaServices.getIdProvider().getId(field);
				String fieldDestId = oldTypeId + fieldSrcId.substring(newTypeId.length());
				// record the source/destination move
				mapper.changeIDMapPut(fieldDestId, fieldSrcId);
			}

			IMethod[] methods = type.getMethods();
			for (int i = 0; i < methods.length; i++) {
				IMethod method = methods[i];
				String methodSrcId = JavaServices.getIdProvider().getId(method);
				String methodDestId = oldTypeId + methodSrcId.substring(newTypeId.length());
				// record the source/destination move
				mapper.changeIDMapPut(methodDestId, methodSrcId);
			}

			IType[] types = type.getTypes();
			for (int i = 0; i < types.length; i++) {
				remapType(oldTypeId, newTypeId, types[i]);
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
		replaceKeyFor(oldType, type);
	}

	/**
	 * Nothing happens unless the declaring type still exists and is already mapped to a
	 * classifier; only then is the field's key moved.
	 */
	private void renameField(IField oldField, IField field) {
		IType type = (IType) field.getParent();
		if (!type.exists()) {
			return;
		}
		Classifier model = (Classifier) mapper.getModel(type);
		if (model == null) {
			return;
		}
		replaceKeyFor(oldField, field);
	}

	/**
	 * Same guards as renameField: an existing declaring type with a classifier model.
	 */
	private void renameMethod(IMethod oldMethod, IMethod method) {
		IType type = (IType) method.getParent();
		if (!type.exists()) {
			return;
		}
		Classifier model = (Classifier) mapper.getModel(type);
		if (model == null) {
			return;
		}
		replaceKeyFor(oldMethod, method);
	}

	public void onTypeAdded(IType type) {
	}

	public void onElementAdded(IJavaElement projectElement) {
	}
	
	public void registerJavaElement(IJavaElement element){
		mapper.registeAddJavaElement(element);
	}

	/**
	 * Package-info units are handled by checkPackageInfo, and the method returns when that call
	 * reports true. A type with no model is bound first, so a new class gets a classifier. When
	 * createGraphical is set, updates are enabled before the resync. Elements that still have no
	 * model push the sync up to the enclosing package, skipping the unit.
	 */
	public void syncElement(IJavaElement element, boolean createGraphical) {
		if(element == null || !element.exists()){
			return;
		}
		switch (element.getElementType()) {
		case IJavaElement.COMPILATION_UNIT:{
			if(mapper.checkPackageInfo(element, false)){
				return;
			}
			ICompilationUnit unit = (ICompilationUnit) element;
			try {
				IType[] types = unit.getTypes();
				for(int i = 0; i < types.length; i++){
					syncElement(types[i], createGraphical);
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}
		break;

		case IJavaElement.CLASS_FILE:{
			IClassFile file = (IClassFile) element;
			syncElement(file.getType(), createGraphical);
		}
		break;
		
		default:
		{
			NamedElement model = mapper.getModel(element);
			if(model == null && element.getElementType() == IJavaElement.TYPE){
				model = mapper.bindsJavaToUMLModel((IType) element);
			}
			if(model != null){
				if(createGraphical){
					mapper.enableUpdate(element);
				}
				mapper.resyncModel(model, element);
			}	else{
				IJavaElement parent = element.getParent();
				if(parent != null && parent.getElementType() == IJavaElement.COMPILATION_UNIT){
					parent = parent.getParent();
				}
				syncElement(parent, createGraphical);
			}
		}
		break;
		}
	}

	/**
	 * Moves, unlike renames, keep the UML name and resync which package holds the model. Kinds
	 * other than package, unit and type are ignored.
	 */
	public void relocateElement(IJavaElement javaElement, IJavaElement projectElement) {
		switch (projectElement.getElementType()) {
		case IJavaElement.PACKAGE_FRAGMENT:
			applyPackageChange((IPackageFragment) javaElement, (IPackageFragment) projectElement);
			return;
		case IJavaElement.COMPILATION_UNIT:
			ICompilationUnit unit = (ICompilationUnit) javaElement;
			ICompilationUnit destUnit = (ICompilationUnit) projectElement;

			String name = unit.getElementName();
			String typeName = name.substring(0, name.indexOf('.'));
			name = destUnit.getElementName();
			String destTypeName = name.substring(0, name.indexOf('.'));
			relocateElement(unit.getType(typeName), destUnit.getType(destTypeName));
			return;
		case IJavaElement.TYPE:
			replaceKeyFor(javaElement, projectElement);
			NamedElement model = mapper.getModel(projectElement);
			if (model != null) {
				// The key is already replaced, so the model is looked up under the element's new
				// id.
				mapper.resyncPackages(model, projectElement);
			}
			return;
		}
	}

	public void resyncUnitPackages(String newNamespace, String oldNamespace, ICompilationUnit unit) {
		try {
			IType[] types = unit.getTypes();
			for (int i = 0; i < types.length; i++) {
				resyncTypePackages(newNamespace, oldNamespace, types[i]);
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Types outside oldNamespace are skipped. For the rest, the model is found under the rewritten
	 * id (same prefix swap as remapType), because by this point keys already use the new ids.
	 * Nested types recurse with this type's old and new ids as prefixes; fields and methods are
	 * not touched.
	 */
	public void resyncTypePackages(String newNamespace, String oldNamespace, IType type) {
		String id = JavaServices.getIdProvider().getId(type);
		if (id.startsWith(oldNamespace)) {
			String newId = newNamespace + id.substring(oldNamespace.length());
			NamedElement model = mapper.getModel(newId);
			if (model != null) {
				mapper.resyncPackages(model, type);
			}
			// recursively move to the chained inner classes
			try {
				IType[] types = type.getTypes();
				for (int i = 0; i < types.length; i++) {
					resyncTypePackages(newId, id, types[i]);
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counterpart of onElementRenamed that renames UML elements in place rather than rekeying the
	 * mapper.
	 */
	public void applyElementChange(IJavaElement modifiedElement, IJavaElement projectElement) {
		switch (projectElement.getElementType()) {
		case IJavaElement.PACKAGE_FRAGMENT:
			applyPackageChange((IPackageFragment) modifiedElement, (IPackageFragment) projectElement);
			return;
		case IJavaElement.COMPILATION_UNIT:
			applyUnitChange((ICompilationUnit) modifiedElement, (ICompilationUnit) projectElement);
			return;
		case IJavaElement.TYPE:
			applyTypeChange((IType) modifiedElement, (IType) projectElement);
			return;
		case IJavaElement.FIELD:
			applyFieldChange((IField) modifiedElement, (IField) projectElement);
			return;
		case IJavaElement.METHOD:
			applyMethodChange((IMethod) modifiedElement, (IMethod) projectElement);
			return;
		default:
			return;
		}
	}

	private void applyUnitChange(ICompilationUnit unit, ICompilationUnit projectUnit) {
		String name = unit.getElementName();
		String typeName = name.substring(0, name.indexOf('.'));
		name = projectUnit.getElementName();
		String destTypeName = name.substring(0, name.indexOf('.'));
		applyTypeChange(unit.getType(typeName), projectUnit.getType(destTypeName));
	}

	/**
	 * With classifier caching off, only package membership of each type is resynced. With it on,
	 * the target package must exist, and the UML package still keyed under the old id is renamed
	 * to the fragment's new name before each unit is resynced.
	 */
	private void applyPackageChange(IPackageFragment javaElement, IPackageFragment packageFragment) {
		String newPackageId = JavaServices.getIdProvider().getId(packageFragment);
		String oldPackageId = JavaServices.getIdProvider().getId(javaElement);
		IPackageFragment modelPackage = EmfResources.findPackage(project, javaElement.getElementName());
		IPackageFragment javaPackage = EmfResources.findPackage(project, packageFragment.getElementName());
		if (!JavaTypeUtil.isClassifierCachingEnabled(modelPackage)) {
			try {
				ICompilationUnit[] cunits = packageFragment.getCompilationUnits();

				for (int i = 0; i < cunits.length; i++) {
					IType[] types = cunits[i].getTypes();
					for (int j = 0; j < types.length; j++) {
						resyncTypePackages(oldPackageId, newPackageId, types[j]);
					}
				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		} else {
			if (javaPackage == null || !javaPackage.exists()) {
				return;
			}
			NamedElement model = mapper.getModel(oldPackageId);
			if (model != null) {
				model.setName(packageFragment.getElementName());
			}
			try {
				ICompilationUnit[] cunits = packageFragment.getCompilationUnits();
				for (int i = 0; i < cunits.length; i++) 
					resyncUnitPackages(oldPackageId, newPackageId, cunits[i]);
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void applyTypeChange(IType javaElement, IType type) {
		String newTypeId = JavaServices.getIdProvider().getId(type);
		String oldTypeId = JavaServices.getIdProvider().getId(javaElement);
		NamedElement model = mapper.getModel(oldTypeId);
		if (model != null) {
			model.setName(type.getElementName());
		}
		try {
			IType[] types = type.getTypes();
			for (int i = 0; i < types.length; i++) {
				resyncTypePackages(oldTypeId, newTypeId, types[i]);
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The property is found by the field's old name within the declaring type's classifier and
	 * renamed to the new name; no property means no change.
	 */
	private void applyFieldChange(IField oldField, IField field) {
		IType type = (IType) field.getParent();
		if (!type.exists()) {
			return;
		}
		Classifier model = (Classifier) mapper.getModel(type);
		if (model == null) {
			return;
		}
		Property attr = EmfResources.findProperty(type.getJavaProject().getProject(), model, oldField.getElementName());
		if (attr != null) {
			attr.setName(field.getElementName());
		}
	}

	/**
	 * The operation is matched against the old method handle and then takes the new method's name.
	 */
	private void applyMethodChange(IMethod oldMethod, IMethod method) {
		IType type = (IType) method.getParent();
		if (!type.exists()) {
			return;
		}
		Classifier model = (Classifier) mapper.getModel(type);
		if (model == null) {
			return;
		}
		Operation operation = EmfResources.findOperation(model, oldMethod);
		if (operation != null) {
			operation.setName(method.getElementName());
		}
	}

	private void replaceKeyFor(IJavaElement src, IJavaElement dest) {
		String sourceId = JavaServices.getIdProvider().getId(src);
		String destId = JavaServices.getIdProvider().getId(dest);
		if (sourceId.equals("") || destId.equals("")){ //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		mapper.replaceKey(sourceId, destId);
	}

	public void resyncInheritance(IType jtype, boolean updateEditors) {
		// Only Java types mapped to a Classifier are resynced; other models are ignored.
		NamedElement ro = mapper.getModel(jtype);
		if (jtype != null && ro != null && ro instanceof Classifier && jtype.getElementType() == IJavaElement.TYPE) {
			mapper.resyncInheritance((Classifier) ro, jtype);
		}
	}

	/**
	 * Call after beginRefactor and the rename handlers. Recorded id pairs are applied to the
	 * project through a ModelOperation, then the mapper updates its own ids. refactorEnd runs even
	 * when nothing was recorded, so every refactor session is closed.
	 */
	public void flushChangeIds(IProgressMonitor monitor) {
		
		if (!mapper.changeIDMapIsEmpty()) {
			HashMap idList = mapper.getChangeIDMap();
			ModelOperation oper = new ModelOperation(ModelOperation.RENAME_IDS, idList);
			ModelOperationRunner ex = new ModelOperationRunner();
			ex.run(project, oper, monitor);
			mapper.updateChangeModelID(idList,monitor);
		}
		mapper.refactorEnd();
	}
	public void addEditor(IDiagramEditor editor){
		diagramEditors.add(editor);
	}

	/**
	 * Matches editors by identity of their edit model and closes each match without the save flag
	 * set.
	 */
	public void closeEditorsOf(DiagramEditModel editModel) {
		Iterator i = diagramEditors.iterator();
		while (i.hasNext()) {
			IDiagramEditor editor = (IDiagramEditor) i.next();
			if (editor.getEditModel() == editModel) {
				editor.close(false);
			}
		}
	}
	public boolean removeEditor(IDiagramEditor editor) {
		// Returns true when this call leaves no editors, including when the editor was not in the
		// set.
		diagramEditors.remove(editor);
		return diagramEditors.isEmpty();
	}
	public boolean hasEditors() {
		return !diagramEditors.isEmpty();
	}
	
	/**
	 * Configured or excluded projects are left alone. A project with no disk repository and no UML
	 * nature is configured silently. Otherwise, until javaSynced is set, and only while prompting
	 * is enabled, a wizard job runs through UiExecutor; a job status of 1 sets javaSynced.
	 */
	public void checkProjectState(IProgressMonitor monitor) {
		if (UMLProjectNature.isConfigured(project, monitor)) {
			return;
		}
		if (ProjectModelUtils.isExcluded(project)) {
			return;
		}
		if (!mapper.getRepository().hasDiskRepository() && !UMLProjectNature.hasUMLNature(project)) {
			UMLProjectNature.configure(project, monitor);
		} else if (!javaSynced && ProjectModelUtils.isPromptEnabled()) {
			ProjectWizardJob job = new ProjectWizardJob(project, monitor);
			UiExecutor.run(job);
			javaSynced = job.getStatus() == 1;
		}
	}	

	public void dispose() {
	}

	public void createMapper(IProgressMonitor monitor) {
		// Replaces any existing mapper, so state held by an earlier one is dropped; the
		// constructor relies on this running before loadRepository.
		mapper = new UMLModelMapper(new ModelMapperContext(LicenseFeatures.CURRENT, project), monitor);
	}

	static class JavaResourceChangeListener implements IResourceChangeListener, IResourceDeltaVisitor {
		public JavaResourceChangeListener() {
		}

		public void resourceChanged(IResourceChangeEvent event) {
			// A missing delta means nothing to visit; a CoreException during traversal is
			// swallowed, so one bad delta never reaches the workspace notifier.
			IResourceDelta delta = event.getDelta();
			try {
				if (delta != null) {
					delta.accept(this);
				}
			} catch (CoreException e) {
			}
		}

		/**
		 * Only removals that were not moves are considered. When the flag is set and the resource
		 * maps to a Java element, the removal is forwarded and the children are not visited; every
		 * other delta returns true so traversal goes deeper.
		 */
		public boolean visit(IResourceDelta delta) {
			// removed resources that were not moved elsewhere
			if (delta.getKind() == IResourceDelta.REMOVED && (delta.getFlags() & IResourceDelta.MOVED_TO) == 0) {
				IResource resource = delta.getResource();
				IJavaElement javaElement = JavaCore.create(resource);
				if (javaElement != null && ignoreResourceChanges) {
					ProjectModelUtils.handleRemoved(javaElement.getJavaProject().getProject(), javaElement);
					return false;
				}
			}
			return true;
		}
	}

	public void removeJavaElement(IJavaElement element) {
		mapper.removeJavaElement(element);
	}

	public void update(IJavaElement element, boolean createGraphical) {
		syncElement(element, createGraphical);
	}

	public void remove(IJavaElement element) {
		removeJavaElement(element);
	}
	
	/**
	 * Both classifier ends have their contents bound first, so associations built from their
	 * members already exist in the repository before the lookup.
	 */
	public Association[] findAssociationsBetween(Type first, Type second) {
		if (first instanceof Classifier) {
			mapper.bindsClassContents((Classifier) first);
		}
		if (second instanceof Classifier) {
			mapper.bindsClassContents((Classifier) second);
		}
		return mapper.getRepository().findAssociations(first, second);
	}

	public Association[] findAssociations2(Type type) {
		if (type instanceof Classifier) {
			mapper.bindsClassContents((Classifier) type);
		}
		return mapper.getRepository().findAssociations(type);
	}

	public Property[] findAssociationEnds2(Type type) {
		if (type instanceof Classifier) {
			mapper.bindsClassContents((Classifier) type);
		}
		return mapper.getRepository().findAssociationEnds(type);
	}

	public Property findAssociationEnd(Type old, Type tp, String name) {
		if (old instanceof Classifier) {
			mapper.bindsClassContents((Classifier) old);
		}
		if (tp instanceof Classifier) {
			mapper.bindsClassContents((Classifier) tp);
		}
		return mapper.getRepository().findFirstAssociationEnd(old, tp, name);
	}

	public Multiplicity getMultiplicity(Property attr) {
		// Bounds come straight from the property; the dimension is stored separately through the
		// stereotype helper.
		Multiplicity multiplicty = new Multiplicity(attr.getLower(), attr.getUpper());
		multiplicty.setDimension(mapper.getStereotypeHelper().getDimension(attr));
		return multiplicty;
	}

	public int getDimension2(NamedElement modelElement) {
		return mapper.getDimension(modelElement);
	}

	public void setDimension3(NamedElement modelElement, int dimension) {
		mapper.setDimension(modelElement, dimension);
	}

	public void setMultiplicity(Property end, Multiplicity newMultiplicity) {
		// A null multiplicity resets the end to 0..1 with dimension 0.
		if (newMultiplicity == null) {
			end.setLower(0);
			end.setUpper(1);
			mapper.getStereotypeHelper().setDimension(end, 0);
			return;
		}

		// Lower is dropped to 0 before upper changes, so lower never exceeds upper in between. For
		// example, going from 5..5 to 1..2: lower 0, upper 2, lower 1.
		end.setLower(0);
		end.setUpper(newMultiplicity.getUpper());
		end.setLower(newMultiplicity.getLower());
		mapper.getStereotypeHelper().setDimension(end, newMultiplicity.getDimension());
	}

	@SuppressWarnings("unchecked")
	public ModelCreator createGraphicalModel(int diagramEnum, GraphicalEditModel owner, GraphicalEditModel item, String name, Point pos,
			Dimension preferedSize, GraphicalEditModel parent) {
		ModelCreator model = ModelCreator.NONE;
		switch (diagramEnum) {
		case 97:
			if (owner instanceof ClassifierEditModel && item instanceof ClassifierEditModel) {
				model = new AssociationCreator((ClassifierEditModel) owner, (ClassifierEditModel) item, name, pos, preferedSize,
						parent);
			}
			break;
		case 98:
			break;
		case 100:
			break;
		case 101:
			break;
		case 102:
			break;
		case 103:
			break;
		case 104:
			break;
		case 105:
			break;
		case 106:
			break;
		case 107:
			break;
		case 108:
			break;
		default:
			throw new UnsupportedOperationException("unknown diagram enum = " + diagramEnum); //$NON-NLS-1$
		}
		return model;
	}

	/**
	 * Both ends and the association are built together by the repository; the result is the
	 * returned Property end.
	 */
	public Property createAssociationEnd(Type owner, boolean navigable, AggregationKind aggregation, String roleName, int lower,
			int upper, String itemRoleName, Type itemType, boolean itemNavigable, AggregationKind itemAggregation,
			String itemName, int itemLower, int itemUpper) {
		return mapper.getRepository().createAssociationWithEnds(owner, navigable, aggregation, roleName, lower, upper,
				itemRoleName, itemType, itemNavigable, itemAggregation, itemName, itemLower, itemUpper);
	}

	public boolean hasAssociationEnd2(Classifier classifier, String name) {
		return mapper.getRepository().hasAssociationEnd(classifier, name);
	}

	/**
	 * Only navigable ends are handled. The opposite end's type is traced to its Java type, and the
	 * field named after this end is updated there. If no Java type is found, nothing is updated.
	 */
	public void refreshOppositeType(Property modelElement, IProgressMonitor monitor) {
		if (!modelElement.isNavigable()) {
			return;
		}
		Property otherEnd = HelperFactory.property.getOpposite(modelElement);
		Type oppositeTarget = otherEnd.getType();
		IType target = EmfResources.findJavaType(project, oppositeTarget);
		if (target == null) {
			return;
		}
		String name = modelElement.getName();
		JavaServices.getFieldUpdater().update(target, name, monitor);
	}

	public void deleteAssociation(Association modelElement) {
		// The connections are copied first, so deleting ends does not disturb the list being
		// iterated; the ends go before the association itself.
		ArrayList attrs = new ArrayList(HelperFactory.association.getConnections(modelElement));
		Iterator i = attrs.iterator();
		while (i.hasNext()) {
			Property end = (Property) i.next();
			mapper.getRepository().deleteObject(end);
		}
		mapper.getRepository().deleteObject(modelElement);
	}

	public Dependency createDependency(EClass dependencyClass, NamedElement client, NamedElement supplier) {
		// The dependency is packaged in the client's model, whatever package the client itself
		// lives in, and is created from the given EClass, which must be a Dependency subtype for
		// the cast to hold.
		Dependency dependency = (Dependency) client.getModel().createPackagedElement("",
				dependencyClass);
		dependency.getSuppliers().add(supplier);
		dependency.getClients().add(client);
		
		return dependency;
	}

	/**
	 * Like getAppliedStereotypes but also drops stereotypes that NameFormatter does not treat as
	 * displayable; a null element yields the immutable empty list.
	 */
	public Collection getUserStereotypes(Element element) {
		if (element == null) {
			return Collections.EMPTY_LIST;
		}
		Collection result = new ArrayList();
		for (Iterator i = element.getAppliedStereotypes().iterator(); i.hasNext();) {
			Stereotype stereo = (Stereotype) i.next();
			if (stereo != null && !mapper.getRepository().isInternalStereotype(stereo)
					&& NameFormatter.isDisplayable(stereo)) {
				result.add(stereo);
			}
		}
		return result;
	}

	/**
	 * @see IUMLModelManager#getAppliedStereotypes(Element)
	 */
	public Collection getAppliedStereotypes(Element element) {
		if (element == null) {
			return  Collections.EMPTY_LIST;
		}
		Collection result = new ArrayList();
		for (Iterator i = element.getAppliedStereotypes().iterator(); i.hasNext();) {
			Stereotype stereo = (Stereotype) i.next();
			if (stereo != null && !mapper.getRepository().isInternalStereotype(stereo)) {
				result.add(stereo);
			}
		}
		return result;
	}

	/**
	 * @see IUMLModelManager#getApplicableStereotypes(Element)
	 */
	public Collection getApplicableStereotypes(Element element) {
		Collection result = new ArrayList();
		for (Iterator i = element.getApplicableStereotypes().iterator(); i.hasNext();) {
			Stereotype stereo = (Stereotype) i.next();
			if (stereo != null && !mapper.getRepository().isInternalStereotype(stereo)) {
				result.add(stereo);
			}
		}
		return result;
	}

	/**
	 * @see IUMLModelManager#createGeneralization2(Classifier, Classifier)
	 */
	public Generalization createGeneralization2(Classifier first, Classifier second) {
		return mapper.getRepository().createGeneralization(first, second);
	}

	/**
	 * @see IUMLModelManager#findGeneralization2(Classifier, Classifier)
	 */
	public Generalization findGeneralization2(Classifier first, Classifier second) {
		return mapper.getRepository().findGeneralization(first, second);
	}

	public State createState2(String name) {
		return mapper.getRepository().createState(name);
	}

	public org.eclipse.uml2.uml.Package getPackage(String key, IPackageFragment javaPackage) {
		return mapper.getPackage(key, javaPackage);
	}

	public org.eclipse.uml2.uml.Package getPackageRoot() {
		return mapper.getPackageRoot();
	}

	public org.eclipse.uml2.uml.Package bindPackage(IPackageFragment pkg) {
		return mapper.bindsJavaToUML(pkg);
	}

	public void reverseClassifier(Classifier clazz, List properties) {
		mapper.reverseClassifier(clazz, properties);
	}

	public org.eclipse.uml2.uml.Package findPackage(IPackageFragment javaPackage) {
		return mapper.findPackage(javaPackage);
	}

	/**
	 * Types that JavaTypeUtil does not treat as named get null. Otherwise the classifier is bound,
	 * created if needed, and then resynced, with findExits passed on to the resync.
	 */
	public Classifier bindClassifier(IType javaType, boolean findExits) {
		if (!JavaTypeUtil.isNamedJavaType(javaType)) {
			return null;
		}
		Classifier model = mapper.bindsJavaToUMLModel(javaType);

		mapper.resyncModel(model, javaType, findExits);
		return model;
	}

	/**
	 * A null model comes back unchanged, but a model whose Java type is missing or gone yields
	 * null rather than the stale model.
	 */
	public Classifier resyncClassifier(Classifier model, boolean findExisting) {
		if (model == null) {
			return model;
		}
		IType jtype = EmfResources.findJavaType(project, model);
		if (jtype == null || !jtype.exists()) {
			return null;
		}
		mapper.resyncModel(model, jtype, findExisting);
		return model;
	}

	public boolean isClassifierDefined(Classifier classifier) {
		return mapper.isClassifierDefined(classifier);
	}

	/**
	 * Tells whether the element is marked as transient.
	 * 
	 * @param element
	 */
	public boolean isTransient2(NamedElement element) {
		return mapper.getStereotypeHelper().isTransient(element);
	}

	public void setTransient2(NamedElement element, boolean flag) {
		mapper.getStereotypeHelper().setTransient(element, flag);

	}

	public boolean isUserDefined2(Dependency dependency) {
		return mapper.getStereotypeHelper().isUserDefined(dependency);
	}

	public boolean isAutoDetected2(Dependency dependency) {
		return mapper.getStereotypeHelper().isAutoDetected(dependency);
	}

	public boolean isVolatile2(NamedElement element) {
		return mapper.getStereotypeHelper().isVolatile(element);
	}

	public void setVolatile2(NamedElement element, boolean flag) {
		mapper.getStereotypeHelper().setVolatile(element, flag);

	}

	/**
	 * resolve an element given its qualified name.
	 * 
	 * @param id
	 */
	public Element resolveElement(String id) {
		// Mapped ids are tried first and only then resolved; a classifier whose contents are not
		// yet defined is filled in so callers see its members.
		Element result = mapper.getModel(id);
		if (result == null) {
			result = mapper.resolveModel(id);
		}
		if (result instanceof Classifier) {
			Classifier clazz = (Classifier) result;
			if (!mapper.isClassifierDefined(clazz)) {
				mapper.bindsClassContents(clazz);
			}
		}
		return result;
	}

	public void collectUmlModels(IJavaElement element, Collection result) {
		mapper.collectUMLModels(element, result);
	}

	public Classifier bindClassifierOnly(IType javaType, boolean findExits) {
		// Binds without the named-type check or the resync that bindClassifier performs.
		return mapper.bindsJavaToUMLModel(javaType);

	}

	/**
	 * Copies the given annotation into the Javadoc.
	 * 
	 * @param annotation
	 */
	public boolean copyAnnotationToJavaDoc(IUML2JavaAnnotation annotation) throws JavaModelException {
		return mapper.getRepository().copyIntoJavaDoc(annotation);
	}

	/**
	 * A project with no .uml folder is left as it is. The repository file is deleted before the
	 * whole folder, and afterwards the repository's has-repository flag is cleared so it no longer
	 * reports a disk copy.
	 */
	public void deleteRepositoryFiles(IProgressMonitor monitor) throws CoreException {
		IPath repositoryPath = repositoryPath(project);
		IFile repositoryFile = project.getFile(repositoryPath);
		IPath umlFolderPath = umlFolderPath(project);
		IFile mappingFile = mappingFile(project);
		IFolder umlFolder = project.getFolder(umlFolderPath);
		if (!umlFolder.exists()) {
			// this project has no repository yet and we should not force it to
			// have one.
			return;
		}

		if (repositoryFile.exists()) {
			repositoryFile.delete(true, monitor);
		}
		if (repositoryFile.exists()) {
			mappingFile.delete(true, monitor);
		}
		umlFolder.delete(true, monitor);
		mapper.getRepository().clearHasRepository();
	}

	public void resetModel(IProgressMonitor monitor2) {
		mapper.reset(monitor2);

	}

	public void prepareSave(IProgressMonitor monitor) throws CoreException {
	}

	public void exportModel(ICompilationUnit[] cunits, String modelPath, IExporter exporter, IProgressMonitor monitor)
			throws IOException {
		mapper.exportModelAs(cunits, modelPath, exporter, monitor);
	}

	public static boolean hasRepository(IProject project) {
		// Both the repository file and the mapping file under .uml must exist; either alone gives
		// false.
		if (!repositoryExists(project)) {
			return false;
		}
		IFile mappingFile = mappingFile(project);
		if (mappingFile != null && mappingFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * A project with no repository file returns at once without touching the monitor. The
	 * repository loads before the mapping, since the mapping refers to repository objects. Any
	 * failure shows an error dialog, where a NullPointerException from the dialog is swallowed,
	 * and is then logged, so construction continues with whatever was loaded.
	 */
	public void loadRepository(IProgressMonitor monitor) throws CoreException {
		IPath repositoryPath = repositoryPath(project);
		IFile repositoryFile = project.getFile(repositoryPath);
		if (!repositoryExists(project)) {
			return;
		}
		IFile mappingFile = mappingFile(project);
		try {
			mapper.getRepository().load(repositoryFile, monitor);
			mapper.load(mappingFile, monitor);
		} catch (Exception e) {
			// catch any kind of exception and display an error message.
			try {
				MessageDialog.openError(UMLPlugin.getShell(), Messages.getString(421),
						Messages.getString(420, project.getName()));
			} catch (NullPointerException ae) {
			}
			ErrorLogger.log(e);
		}
		// The monitor advances one unit whether or not the load succeeded.
		if (monitor != null){
			monitor.worked(1);
		}

	}

	private static boolean repositoryExists(IProject project) {
		return project.getFile(repositoryPath(project)).exists();
	}

	private static final IPath repositoryPath(IProject project) {
		// Resolves to .uml/uml.repository under the project; mappingFile builds
		// .uml/mapping.repository the same way.
		return project.getProjectRelativePath().append(UML_DIR_NAME).append(REPOSITORY_FILE_NAME);
	}

	private static final IPath umlFolderPath(IProject project) {
		return project.getProjectRelativePath().append(UML_DIR_NAME);
	}

	private static final IFile mappingFile(IProject project) {
		return project.getFile(project.getProjectRelativePath().append(UML_DIR_NAME).append(MAPPING_FILE_NAME));
	}


	public boolean isAutoSync() {
		return autoSync;
	}

	public void setAutoSync(boolean value) {
		autoSync = value;
	}

	public void addProfile(ProfileDescription description) {
		mapper.getRepository().applyProfile(description);
	}

	public void removeProfile(ProfileDescription description) {
		mapper.getRepository().unapplyProfile(description);
	}

	public Collection getAppliedProfiles2() {
		return mapper.getRepository().getAppliedProfiles();
	}

	public IClassifierAnnotation getClassifierAnnotation(IType javaType) {
		return mapper.getJavaAnnotation(javaType);
	}

	public IPropertyAnnotation getPropertyAnnotation(IField javaField) {
		// Field and method annotations are found through the declaring type's classifier
		// annotation.
		return getClassifierAnnotation(javaField.getDeclaringType()).findAttributeAnnotation(javaField);
	}

	public IMethodAnnotation getMethodAnnotation(IMethod javaMethod) {
		return getClassifierAnnotation(javaMethod.getDeclaringType()).findMethodAnnotation(javaMethod);
	}

	/**
	 * @see IUMLModelManager#getState()
	 */
	public UMLModelManagerState getState() {
		// The state stack lives in the mapper; the constructor pushes the runtime state, and
		// popStateTo pops back to the state given.
		return mapper.getState();
	}

	/**
	 * @see IUMLModelManager#popCurrentState()
	 */
	public UMLModelManagerState popCurrentState() {
		return mapper.popState();
	}

	/**
	 * @see IUMLModelManager#popStateTo(UMLModelManagerState)
	 */
	public UMLModelManagerState popStateTo(UMLModelManagerState state) {
		return mapper.popState(state);
	}

	/**
	 * @see IUMLModelManager#pushState(UMLModelManagerState)
	 */
	public void pushState(UMLModelManagerState state) {
		mapper.pushState(state);
	}

	/**
	 * @see IUMLModelManager#updateDependencies2(IType, IProgressMonitor)
	 */
	public void updateDependencies2(IType jtype, IProgressMonitor monitor) {
		// Only types already mapped to a classifier have dependencies updated; the capture
		// receives the type, its classifier and its Java annotation.
		Classifier classifier = (Classifier) mapper.getModel(jtype);
		if (classifier == null) {
			return;
		}
		IDependencyCapture dependencyCapture = getDependencyCapture();
		dependencyCapture.updateDependencies(jtype, classifier, mapper.getJavaAnnotation(jtype), monitor);
	}
}
