/*
 * Keeps a cache of which Java elements in a project refer to which model names, so that
 * annotations can be rewritten when model elements are renamed. Registration walks classifier,
 * property, method, association-end and package annotations. It records each referenced supplier
 * or type name against the handle of the referring element and skips types whose resource stamp
 * has not changed. updateChangeModelID takes a map from old to new names. It loads the project on
 * first use, resolves the affected names to types or packages, rewrites their annotation
 * references and source, and finally re-keys the cache under the new names.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IDependencyAnnotation;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IModelAnnotation;
import com.obvelin.uml.common.java.annotations.IPackageAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.java.annotations.OperationKind;
import com.obvelin.uml.common.java.annotations.Participant;
import com.obvelin.uml.common.java.annotations.Qualifier;
import com.obvelin.uml.common.uml2.model.IModelCacheManager;
import com.obvelin.uml.common.uml2.model.IUMLModelMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class JavaModelCacheManager implements
		IModelCacheManager {
	/**
	 * Taken from the mapper in the constructor and used to resolve names to types and packages.
	 */
	public IProject project;
	public IUMLModelMapper modelMapper;
	/**
	 * False until loadProjectTypes has run; clearAll resets it so that the next rename reloads the
	 * whole project.
	 */
	public boolean initialized = false;
	
	/**
	 * Maps a key to a ModelEntry. registerName keys it by model ID (in internal form when the
	 * container is a type), while isChanged, recordStamp and clear look it up by a type's handle
	 * string.
	 */
	public HashMap cache = new HashMap();

	public JavaModelCacheManager(
			IUMLModelMapper modelMapper) {
		super();
		project = modelMapper.getProject();
		this.modelMapper = modelMapper;
	}

	public void update(IClassifierAnnotation classifierAnnotation) {
		IType type = (IType) classifierAnnotation.getJavaBinding().getElement();
		registerClassifier(classifierAnnotation, type);
	}

	public void update(IPackageAnnotation packageAnnotation,
			IPackageFragment pf) {
		registerPackage(packageAnnotation, pf);
	}

	public void clear(IClassifierAnnotation classifierAnnotation) {
        IType type= (IType) classifierAnnotation.getJavaBinding().getElement();
		// Removes only the entry filed under the type's own handle; entries for the names it
		// referenced remain.
		String handle = DependencyLabelService.getDefault().getHandle(type);
		cache.remove(handle);
	}

	/**
	 * Remove all cached information.
	 */
	public void clearAll() {
		// Besides emptying the cache, resetting initialized makes the next updateChangeModelID
		// reload the project.
		cache.clear();
		initialized = false;
	}

	public void updateChangeModelID(HashMap changedFragments,
			IProgressMonitor monitor) {
		// Because loading is lazy, the first rename pays for registering every source type in the
		// project.
		if (!initialized)
			loadProjectTypes();
		// changedBindings memoises the resolution of a name to an annotation so each name is
		// resolved once; updated collects the annotations whose references were rewritten, as a
		// set so each one is written once.
		HashMap changedBindings = new HashMap();
		HashSet updated = new HashSet();
		Set keySet = changedFragments.keySet();
		for (Iterator iter = keySet.iterator(); iter.hasNext();) {
			String oldName= (String) iter.next();
			Object handle = cache.get(oldName);
			// Old names that nothing was registered against are skipped.
			if (handle != null) {
				resolveDependencies((ModelEntry) handle, updated,
						changedBindings, changedFragments);
			}
		}
		HashSet aeUpdated = new HashSet();
		for (Iterator iter = updated.iterator(); iter.hasNext();) {
			IModelAnnotation ma = (IModelAnnotation) iter.next();
			if (ma.getJavaBinding() == null) {
				// annotations without a Java binding are skipped
				continue;
			}
			// aeUpdated is reused, so it is cleared before each annotation writes its source.
			aeUpdated.clear();
			IJavaElement je = ma.getJavaBinding().getTaggedElement();
			ICompilationUnit cu = JavaTypeUtil.getCompilationUnit(je);
			CompilationUnitModifier cuc = new CompilationUnitModifier(cu);
			try {
				// The compilation unit is committed only when the annotation reports a change; a
				// JavaModelException is printed and the loop moves on to the next annotation.
				if (ma.updateJavaAnnotation(cuc, aeUpdated, monitor))
					cuc.commit(true, UMLPreferences.getCommitOption(), monitor);
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
		}

		// Keys are copied first because the loop removes and adds cache entries, which would
		// otherwise break iteration over the live key set. For example, with {A→B} the entry under
		// A has its names remapped and moves to key B; keys absent from the map stay as they are.
		ArrayList keys = new ArrayList(cache.keySet());
		for (int i = 0; i < keys.size(); i++) {
			Object oldKey = keys.get(i);
			Object newKey = changedFragments.get(oldKey);
			if (newKey != null) {
				ModelEntry handle = (ModelEntry) cache.get(oldKey);
				if (handle != null) {
					handle.remapNames((String) newKey, changedFragments);
					cache.remove(oldKey);
					cache.put(newKey, handle);
				}
			}
		}

	}

	/**
	 * Each name in the entry is converted to a class name and looked up first as a type, then as a
	 * package; when the original is not found, its replacement name from changedFragments is
	 * tried. Names already in changedBindings are skipped. Names that resolve to neither are not
	 * recorded, so a later entry may try them again.
	 */
	private void resolveDependencies(ModelEntry handle, HashSet updated,
			HashMap changedBindings, HashMap changedFragments) {
		for (Iterator i = handle.names.iterator(); i.hasNext();) {
			String modelName = (String) i.next();
			if (changedBindings.get(modelName) == null) {
				String fqn = ElementKeyCodec.toClassName(modelName);
				String replacement = (String) changedFragments.get(modelName);
				String fqn2 = (replacement != null? ElementKeyCodec.toClassName(replacement) : null);
				IType type = EmfResources.findType(project, fqn);
				if (type == null || !type.exists()) {
					if (fqn2 != null) {
						type = EmfResources.findType(project, fqn2);
					}
				}
				if (type != null && type.exists()) {
					IClassifierAnnotation ma = modelMapper
							.directGetJavaAnnotation(type);
					changedBindings.put(modelName, ma);
					collectClassifierDependents(ma, updated, changedFragments);
					continue;
				}
				
				// the name may denote a package
				IPackageFragment pack = EmfResources.findPackage(
						project, fqn);
				if (pack == null || !pack.exists())
					if (fqn2 != null) {
						pack = EmfResources.findPackage(
								project, fqn2);
					}
				if (pack != null && pack.exists()) {
					IPackageAnnotation pa = modelMapper
							.directGetJavaAnnotation(pack);
					changedBindings.put(modelName, pa);
					collectPackageDependents(pa, updated, changedFragments);
					continue;
				}
			}
		}
	}

	private void collectPackageDependents(IPackageAnnotation pa,
			HashSet updated, HashMap changedFragments) {
		if (updateModelReferences(pa, changedFragments))
			updated.add(pa);
	}

	/**
	 * Every attribute and method is visited without stopping at the first change, so all stale
	 * references are rewritten; the classifier is added only once, however many of its parts
	 * changed.
	 */
	private void collectClassifierDependents(IClassifierAnnotation ma,
			HashSet updated, HashMap changedFragments) {
		Collection aas = ma.getAttributeAnnotations();
		for (Iterator iter = aas.iterator(); iter.hasNext();) {
			if (updatePropertyReferences((IPropertyAnnotation) iter.next(),
					changedFragments))
				updated.add(ma);
		}
		Collection mas = ma.getMethodAnnotations();
		for (Iterator iter = mas.iterator(); iter.hasNext();) {
			if (updateMethodReferences((IMethodAnnotation) iter.next(),
					changedFragments))
				updated.add(ma);
		}
		if (updateModelReferences(ma, changedFragments))
			updated.add(ma);
	}

	/**
	 * The map arriving here is the old-to-new name map from updateChangeModelID. Both checks
	 * always run, so the association end and the dependencies are each rewritten.
	 */
	private boolean updatePropertyReferences(IPropertyAnnotation pa,
			HashMap changedBindings) {
		boolean requiresUpdate = false;
		
		IAssociationEndAnnotation aea = pa.getAssociationEndAnnotation();
		if (aea != null && updateAssociationEndReferences(aea, changedBindings))
			requiresUpdate = true;
		if (updateMemberReferences(pa, changedBindings))
			requiresUpdate = true;
		return requiresUpdate;
	}

	private boolean updateMemberReferences(IMemberAnnotation member,
			HashMap changedBindings) {
		boolean requiresUpdate = false;

		if (updateModelReferences(member, changedBindings))
			requiresUpdate = true;

		return requiresUpdate;
	}

	/**
	 * Each dependency whose supplier maps to a new name gets that name; the method returns true if
	 * at least one supplier was changed.
	 */
	private boolean updateModelReferences(IModelAnnotation ma, HashMap changedBindings) {
		boolean requiresUpdate = false;
		for (Iterator iter = ma.dependencesIterator(); iter.hasNext(); ) {
			IDependencyAnnotation mda = (IDependencyAnnotation) iter.next();
			String updSupplier = mapTypeName(mda.getSupplier(), changedBindings);
			if (updSupplier != null) {
				mda.setSupplier(updSupplier);
				requiresUpdate = true;
			}
		}
		return requiresUpdate;
	}

	private boolean updateMethodReferences(IMethodAnnotation ma, HashMap changedBindings) {
		boolean requiresUpdate = false;
		IAssociationEndAnnotation aea = ma.getAssociationEndAnnotation();
		if (aea != null && updateAssociationEndReferences(aea, changedBindings))
			requiresUpdate = true;
		if (updateMemberReferences(ma, changedBindings))
			requiresUpdate = true;
		return requiresUpdate;
	}
	
	/**
	 * The ID is converted to internal form before the lookup, and the new ID is returned in
	 * class-name form; null means the ID is null or was not renamed.
	 */
	private String mapTypeName(String modelID, HashMap changedBindings) {
		if (modelID == null) return null;
		String fqn = ElementKeyCodec.toInternalName(modelID);
		String newID = (String) changedBindings.get(fqn);
		if (newID != null)
			return ElementKeyCodec.toClassName(newID);
		else
			return null;
	}

	private boolean updateAssociationEndReferences(
			IAssociationEndAnnotation aea, HashMap changedBindings) {
		List inverses = aea.getInverses();
		for (Iterator ii = inverses.iterator(); ii.hasNext();) {
			Participant p = (Participant) ii.next();
			String newName = mapTypeName(p.getClassName(), changedBindings);
			if (newName != null) {
				p.setClassName(newName);
				aea.setDirty(true);
			}
		}

		// The element type and the qualifier's key and value types go through the same mapping as
		// the inverse participants.
		String type = aea.getElementType();
		type = mapTypeName(type, changedBindings);
		if (type != null) {
			aea.setElementType(type);
			aea.setDirty(true);
		}

		Qualifier qualifier = aea.getQualifier();
		if (qualifier != null) {
			type = qualifier.getKeyType();
			type = mapTypeName(type, changedBindings);
			if (type != null) {
				qualifier.setKeyType(type);
				aea.setDirty(true);
			}

			type = qualifier.getValueType();
			type = mapTypeName(type, changedBindings);
			if (type != null) {
				qualifier.setValueType(type);
				aea.setDirty(true);
			}
		}
		// Returns the dirty flag rather than a local result, so an end that was already dirty
		// before this call also reports true.
		return aea.isDirty();
	}

	/**
	 * Only source roots are scanned. initialized is set even when listing the roots fails, so a
	 * failed load is not retried until clearAll.
	 */
	private void loadProjectTypes() {
		IJavaProject javaProject = JavaCore.create(project);
		try {
			IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();
			for (int i = 0; i < roots.length; i++) {
				if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE){
					loadFragmentRoot(roots[i]);
				}
			}
		} catch (JavaModelException flatEx) {
			flatEx.printStackTrace();
		}
		initialized = true;
	}

	private void loadFragmentRoot(IPackageFragmentRoot fromProject) {
		try {
			IJavaElement[] children = fromProject.getChildren();
			for (int i = 0; i < children.length; i++) {
				if (children[i].getElementType() == IJavaElement.PACKAGE_FRAGMENT)
					loadPackageFragment((IPackageFragment)children[i]);
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}

	private void loadPackageFragment(IPackageFragment pack) {
		try {
			ICompilationUnit[] CUs = pack.getCompilationUnits();
			for (int i = 0; i < CUs.length; i++) {
				loadCompilationUnit(CUs[i]);
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
	}

	private void loadCompilationUnit(ICompilationUnit cu) {
		try {
			// package-info.java carries the package annotation; any other unit registers each
			// named type it declares, including nested ones, since getAllTypes is used.
			if ("package-info.java".equals(cu
					.getElementName())) {
				IPackageFragment pf = (IPackageFragment) cu.getParent();
				IPackageAnnotation pa = modelMapper
						.directGetJavaAnnotation(pf);
				update(pa, pf);
			} else {
				IType[] types = cu.getAllTypes();
				for (int i = 0; i < types.length; i++) {
					if (JavaTypeUtil.isNamedJavaType(types[i])) {
						update(modelMapper
								.directGetJavaAnnotation(types[i]));
					}
				}
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every type name the association end mentions is recorded as referenced by the classifier:
	 * the inverse participants, the element type, and the qualifier's key and value types.
	 */
	private void registerAssociationEnd(IAssociationEndAnnotation aea, IType classifier) {
		List inverses = aea.getInverses();
		for (Iterator ii = inverses.iterator(); ii.hasNext();) {
			Participant p = (Participant) ii.next();
			registerName(p.getClassName(), classifier);
		}
		String type = aea.getElementType();
		registerName(type, classifier);

		Qualifier qualifier = aea.getQualifier();
		if (qualifier != null) {
			registerName(qualifier.getKeyType(), classifier);
			registerName(qualifier.getValueType(), classifier);
		}
	}

	/**
	 * Records that the given container element refers to the given model ID.
	 */
	private void registerName(String modelID, IJavaElement containerElement) {
		if (modelID == null) return;
		// Names referenced from a type are stored in internal form, matching the conversion that
		// mapTypeName applies before its lookup.
		if (containerElement.getElementType() == IJavaElement.TYPE)
			modelID = ElementKeyCodec.toInternalName(modelID);
		ModelEntry handle = (ModelEntry) cache.get(modelID);
		if (handle == null) {
			handle = new ModelEntry();
			cache.put(modelID, handle);
		}
		String handleString = DependencyLabelService.getDefault().getHandle(containerElement);
		handle.addName(handleString);
	}


	/**
	 * Holds the set of handle strings for the elements that refer to one key, plus the last
	 * recorded modification stamp of that key's type resource.
	 */
	private class ModelEntry {
		private HashSet names = new HashSet();

		public ModelEntry() {
		}

		/**
		 * Names are remapped only when the renamed type is missing, its lookup fails, or its
		 * resource stamp has moved since it was last recorded; a missing resource ends the call
		 * without remapping. For example, a stored stamp of 10 and a current stamp of 12 records
		 * 12 and remaps, while 12 and 12 returns early.
		 */
		public void remapNames(String name, HashMap updates) {
			String fqn = ElementKeyCodec.toClassName(name);
			IType type = EmfResources.findType(project, fqn);
			if (type != null && type.exists()) {
				try {
					IResource r = type.getUnderlyingResource();
					if (r == null || !r.exists())
						return;
					long modificationStamp = r.getModificationStamp();
					if (modificationStamp == stamp
							&& stamp != IResource.NULL_STAMP)
						return;
					stamp = modificationStamp;
				} catch (JavaModelException e) {
				}
			}

			Object[] keys = names.toArray();
			for (int i = 0; i < keys.length; i++) {
				Object newKey = updates.get(keys[i]);
				if (newKey != null) {
					names.remove(keys[i]);
					names.add(newKey);
				}
			}

		}

		public boolean isStaleFor(String name) {
			String fqn = ElementKeyCodec.toClassName(name);
			IType type = EmfResources.findType(project, fqn);
			return isStale(type);
		}

		/**
		 * A missing type, a missing resource or a lookup failure leaves the stamp unchanged.
		 */
		public void updateStamp(IType type) {
			if (type == null || !type.exists())
				return;
			try {
				IResource r = type.getUnderlyingResource();
				if (r == null || !r.exists())
					return;
				stamp = r.getModificationStamp();
			} catch (JavaModelException e) {
			}
		}

		/**
		 * Returns true if the type is missing or its resource changed since
		 * the stamp was last recorded
		 */
		public boolean isStale(IType type) {
			// A missing type counts as stale, but an existing type without a resource does not; a
			// lookup failure counts as stale.
			if (type == null || !type.exists())
				return true;
			try {
				IResource r = type.getUnderlyingResource();
				if (r == null || !r.exists())
					return false;
				if (r.getModificationStamp() != stamp
						|| stamp == IResource.NULL_STAMP)
					return true;
			} catch (JavaModelException e) {
				return true;
			}
			return false;
		}

		/**
		 * Stays NULL_STAMP until first recorded, which isStale treats as stale.
		 */
		private long stamp = IResource.NULL_STAMP;

		public void addName(String handle) {
			names.add(handle);
		}
	}

	/**
	 * A type with no entry under its handle is treated as changed, so registration goes ahead
	 * whenever no entry exists yet.
	 */
	public boolean isChanged(IType type) {
		String key = DependencyLabelService.getDefault().getHandle(type);
		ModelEntry handle = (ModelEntry) cache.get(key);
		if (handle == null) {
			return true;
		} else {

			return handle.isStale(type);
		}
	}

	/**
	 * Does nothing when no entry is filed under the type's handle.
	 */
	public void recordStamp(IType type) {
		String key = DependencyLabelService.getDefault().getHandle(type);
		ModelEntry handle = (ModelEntry) cache.get(key);
		if (handle == null) {
			return;
		}
		handle.updateStamp(type);
	}

	public void registerClassifier(IClassifierAnnotation classifierAnnotation,
			IType javaClass) {
		// Types whose recorded stamp still matches are skipped; the stamp is recorded only after
		// all references are registered.
		if (!isChanged(javaClass)) return;
		Collection aas = classifierAnnotation.getAttributeAnnotations();
		for (Iterator iter = aas.iterator(); iter.hasNext();) {
			registerProperty((IPropertyAnnotation) iter.next(), javaClass);
		}
		Collection mas = classifierAnnotation.getMethodAnnotations();
		for (Iterator iter = mas.iterator(); iter.hasNext();) {
			registerMethod((IMethodAnnotation) iter.next(), javaClass);
		}
		registerModel(classifierAnnotation, javaClass);
		recordStamp(javaClass);
	}

	public void registerPackage(IPackageAnnotation packageAnnotation,
			IJavaElement containerElement) {
		registerModel(packageAnnotation, containerElement);
	}

	public void registerProperty(IPropertyAnnotation pa, IType type) {
		IAssociationEndAnnotation aea = pa.getAssociationEndAnnotation();
		if (aea != null)
			registerAssociationEnd(aea, type);
		registerMember(pa, type);
	}

	public void registerMethod(IMethodAnnotation ma, IType type) {
		if (ma.getKind() == OperationKind.CONSTRUCTOR_LITERAL) return; // constructors are not registered
		IAssociationEndAnnotation aea = ma.getAssociationEndAnnotation();
		if (aea != null)
			registerAssociationEnd(aea, type);
		registerMember(ma, type);
	}

	public void registerMember(IMemberAnnotation ma, IJavaElement containerElement) {
		registerModel(ma, containerElement);
	}

	/**
	 * Each dependency supplier of the annotation is registered as referenced by the container
	 * element.
	 */
	public void registerModel(IModelAnnotation ma,
			IJavaElement containerElement) {
		for (Iterator purposed = ma.dependencesIterator(); purposed
				.hasNext();) {
			IDependencyAnnotation da = (IDependencyAnnotation) purposed.next();
			registerName(da.getSupplier(), containerElement);
		}
	}

}
