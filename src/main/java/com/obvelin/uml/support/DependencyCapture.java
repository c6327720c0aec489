/*
 * Keeps the UML dependencies of classes and packages in step with compiled Java code. For a class,
 * the classifier is reloaded from its class file into the ProjectReverseManager cache. Its
 * dependencies are then gathered into a Hashtable keyed by qualified name, where each value is a
 * DependencyHelper collecting stereotype tags for resolved targets and the UML Dependency objects
 * already in the model. Every helper then synchronizes against the client model, and the entry
 * naming the client itself is destroyed. Packages follow the same pattern through
 * collectExternalDependencies. Capture switches come from preferences.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.common.dependency.DependencyParserFactory;
import com.obvelin.uml.common.dependency.IDependencyParser;
import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.java.annotations.Participant;
import com.obvelin.uml.common.java.annotations.Qualifier;
import com.obvelin.uml.common.jdt.JavaConstants;
import com.obvelin.uml.common.jre.IClassifier;
import com.obvelin.uml.common.jre.IDependency;
import com.obvelin.uml.common.uml2.model.IDependencyCapture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.NamedElement;

public class DependencyCapture implements IDependencyCapture {
	public static boolean debugEnabled = false;
	/**
	 * The three capture switches are read once when the instance is built; later preference
	 * changes do not affect this instance.
	 */
	private boolean captureClassDependency = UMLPreferences.isCaptureClassDependency();
	private boolean capturePackageDependency = UMLPreferences.isCapturePackageDependency();
	private boolean captureCompletePackageDependency = UMLPreferences.isCaptureCompletePackageDependency();
	public ProjectReverseManager classifierCache;
	public IProject project;

	public DependencyCapture(IProject project) {
		this.project = project;
		classifierCache = new ProjectReverseManager(project);
	}

	public IDependencyParser getDependencyParser() {
		return DependencyParserFactory.createDependencyParser();
	}

	/**
	 * Returns an empty list when the package has no UML model. Otherwise it returns the Java
	 * packages looked up for each supplier key that was synchronized.
	 */
	public Collection updateDependencies(IPackageFragment pkg, IProgressMonitor pm) {
		org.eclipse.uml2.uml.Package pkgModel = DependencyResolver.findPackage(project, pkg);
		if (pkgModel == null)
			return Collections.EMPTY_LIST;
		Collection result = new ArrayList();
		addPackageDependencies(pkg, pkgModel, true, result, pm);
		return result;
	}

	public Collection updateDependencies(IPackageFragment pkg, org.eclipse.uml2.uml.Package pkgModel, IProgressMonitor pm) {
		Collection result = new ArrayList();
		addPackageDependencies(pkg, pkgModel, true, result, pm);
		return result;
	}

	/**
	 * Does nothing when the package is not found in the project. Otherwise one helper per package
	 * name is created on first use, so repeated dependencies on the same package merge into a
	 * single helper.
	 */
	public void addPackageDependency(Map map, String pkgName, String stereotypeTags) {
		IPackageFragment pkg = JavaElementLookup.findPackage(project, pkgName);
		if (pkg == null)
			return;
		DependencyHelper helper = (DependencyHelper) map.get(pkgName);
		if (helper == null) {
			helper = new DependencyHelper(project);
			map.put(pkgName, helper);
		}

		helper.applyTags(stereotypeTags, DependencyResolver.resolvePackage(project, pkg));
	}

	public void addTypeDependency(Map map, String className, String tags) {
		if (!JavaTypeUtil.isNamedJavaType(className))
			return;
		IType type = JavaElementLookup.findType(project, className);
		if (type == null)
			return;
		DependencyHelper helper = (DependencyHelper) map.get(className);
		if (helper == null) {
			helper = new DependencyHelper(project);
			map.put(className, helper);
		}
		Classifier typeModel = ProjectModelUtils.toClassifier(project, type, false);
		// The helper stays in the map even when the classifier cannot be resolved; in that case
		// the failure is only logged at debug level and no tags are applied.
		if (typeModel == null)
			ErrorLogger.debug("Cannot resolve '" + className + "'");
		else
			helper.applyTags(tags, typeModel);
	}

	public void addElementDependency(Map map, NamedElement element, Dependency dep) {
		// Keys use the UML qualified name, so an existing model dependency joins the helper built
		// from Java data only when the two names are equal; otherwise it gets its own helper.
		String key = JavaElementLookup.getUMLFullQualifiedName(element);
		DependencyHelper helper = (DependencyHelper) map.get(key);
		if (helper == null) {
			helper = new DependencyHelper(project);
			map.put(key, helper);
		}
		helper.register(dep);
	}

	public Hashtable collectDependencies(IType javaClass, IClassifierAnnotation classAnnotation) {
		String className = JavaElementLookup.getQualifiedName((IJavaElement) javaClass);
		Hashtable map = new Hashtable();
		IClassifier classifier = classifierCache.findClassifier(className);
		if (classifier != null) {
			IDependency[] allDeps = classifier.getDependencies();
			for (int i = 0; i < allDeps.length; i++) {
				IDependency dep = allDeps[i];
				String depClassName = dep.getDependantName();
				// Dependencies on Object are skipped so every class does not gain a dependency on
				// it.
				if (depClassName.equals(JavaConstants.OBJECT_CLASSNAME))
					continue;
				addTypeDependency(map, depClassName, dep.getStereotypeTags());
			}
		}
		// Member types are scanned only when the project supports generics and the preference is
		// on. A JavaModelException is logged and collection continues with what was gathered.
		if (JavaProjectSupport.isGenericsSupported(javaClass.getJavaProject()) && UMLPreferences.isCaptureMemberTypeDependency()) {
			try {
				collectMemberTypes(javaClass, map);
			} catch (JavaModelException e) {
				ErrorLogger.logException(e);
			}
		}
		// Without class-reference capture, association end types from attributes and methods are
		// left out of the map.
		if (!classifierCache.getDependencyDefinition().captureClassReference())
			return map;
		IPropertyAnnotation attr;
		IMethodAnnotation method;
		IAssociationEndAnnotation assoc;
		for (Iterator it = classAnnotation.getAttributeAnnotations().iterator(); it.hasNext(); ) {
			attr = (IPropertyAnnotation) it.next();
			assoc = attr.getAssociationEndAnnotation();
			if (assoc != null)
				collectAssociationEnd(assoc, map);
		}

		for (Iterator it = classAnnotation.getMethodAnnotations().iterator(); it.hasNext(); ) {
			method = (IMethodAnnotation) it.next();
			assoc = method.getAssociationEndAnnotation();
			if (assoc != null)
				collectAssociationEnd(assoc, map);
		}
		return map;
	}

	/**
	 * Covers field types, method parameter types and declared exception types; method return types
	 * are not scanned.
	 */
	public void collectMemberTypes(IType javaClass, Hashtable map) throws JavaModelException {
		IField[] fields = javaClass.getFields();
		int i = 0;
		for (i = 0; i < fields.length; i++)
			collectSignatureType(javaClass, fields[i].getTypeSignature(), map);

		IMethod[] methods = javaClass.getMethods();
		for (i = 0; i < methods.length; i++) {
			String[] parameterTypes = methods[i].getParameterTypes();
			for (int j = 0; j < parameterTypes.length; j++)
				collectSignatureType(javaClass, parameterTypes[j], map);

			String[] exceptionTypes = methods[i].getExceptionTypes();
			for (int j = 0; j < exceptionTypes.length; j++)
				collectSignatureType(javaClass, exceptionTypes[j], map);
		}
	}

	public void collectAssociationEnd(IAssociationEndAnnotation assoc, Hashtable map) {
		String elementType = assoc.getElementType();
		if (elementType != null)
			addTypeName(elementType, map);
		Participant entry;
		for (Iterator it = assoc.getInverses().iterator(); it.hasNext(); ) {
			entry = (Participant) it.next();
			String className = entry.getClassName();
			if (className != null)
				addTypeName(className, map);
		}
		Qualifier qualifier = assoc.getQualifier();
		if (qualifier == null)
			return;
		String keyType = qualifier.getKeyType();
		if (keyType != null)
			addTypeName(keyType, map);
		String valueType = qualifier.getValueType();
		if (valueType != null)
			addTypeName(valueType, map);
	}

	public void collectSignatureType(IType context, String signature, Hashtable map) {
		// Example: for "QMap<QString;QInteger;>;" the erasure and element type give "QMap;", which
		// is resolved and added with '/' turned into '.', and then "QString;" and "QInteger;" are
		// handled by recursion. Array dimensions are stripped by getElementType.
		String typeSignature = Signature.getTypeErasure(signature);
		String elementSignature = Signature.getElementType(typeSignature);
		String className = DependencyResolver.resolveTypeName(project, context, elementSignature);

		if (className != null)
			addTypeName(className.replace('/', '.'), map);
		String typeArgs[] = Signature.getTypeArguments(signature);
		for (int i = 0; i < typeArgs.length; i++)
			collectSignatureType(context, typeArgs[i], map);
	}

	public void addTypeName(String className, Hashtable map) {
		if (className.equals(JavaConstants.OBJECT_CLASSNAME))
			return;
		// Every type found through members or association ends is recorded with the fixed
		// stereotype tag "u".
		addTypeDependency(map, className, "u");
	}

	public Hashtable collectExternalDependencies(String pkgName, IProgressMonitor pm) {
		// A null result means the cache has nothing for this package; callers then return without
		// changing the model.
		Collection deps = classifierCache.getPackageDependencies(pkgName, pm);
		if (deps == null)
			return null;
		Hashtable map = new Hashtable();
		IDependency dep;
		for (Iterator it = deps.iterator(); it.hasNext(); ) {
			dep = (IDependency) it.next();
			String className = dep.getDependantName();
			// Dependencies on names starting with "java." are never recorded, so standard library
			// packages do not appear.
			if (className.startsWith("java."))
				continue;
			addPackageDependency(map, className, dep.getStereotypeTags());
		}

		return map;
	}

	// 更新依赖关系
	public void updateDependencies(IType javaClass, Classifier classModel, IClassifierAnnotation classAnnotation,
			IProgressMonitor pm) {
		// Nothing happens unless class or package capture is enabled, or when the class file or
		// its resource is missing.
		if (!isCaptureClassDependency() && !isCapturePackageDependency())
			return;
		IClassFile clsFile = JavaElementLookup.getClassFile(javaClass);
		if (clsFile == null)
			return;
		IResource clsFileRes = clsFile.getResource();
		if (clsFileRes == null || !clsFileRes.exists())
			return;
		try {
			classifierCache.setLoadSuspended(true);
			// The classifier is reloaded from the class file contents. Any exception is logged and,
			// like a null classifier, ends the update before the model is touched.
			IClassifier classifier = classifierCache.reloadClassifier(JavaElementLookup.getQualifiedName((IJavaElement) javaClass),
					new ClassFileContentProvider(clsFile));
			if (classifier == null) {
				return;
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return;
		}
		if (isCaptureClassDependency())
			addClassDependencies(javaClass, classModel, classAnnotation);
		if (isCapturePackageDependency()) {
			org.eclipse.uml2.uml.Package pkgModel = JavaElementLookup.getUMLPackage(classModel);
			IPackageFragment pkg = JavaTypeUtil.getPackage(javaClass);
			if (pkg == null)
				return;
			// This package pass collects no result. When complete package capture is on,
			// updateDependencies looks the package model up again and repeats the pass with a
			// result collection.
			addPackageDependencies(pkg, pkgModel, false, null, pm);
			if (isCaptureCompletePackageDependency())
				updateDependencies(pkg, pm);
		}
	}

	public void clearCache() {
		classifierCache.clear();
	}

	public void addClassDependencies(IType javaClass, Classifier classModel, IClassifierAnnotation classAnnotation) {
		if (javaClass == null || !javaClass.exists())
			return;
		// 收集依赖关系
		String className = JavaElementLookup.getQualifiedName((IJavaElement) javaClass);
		Hashtable table = collectDependencies(javaClass, classAnnotation);
		// The class model's existing client dependencies are registered in the same table, so each
		// helper sees both what the code references and what the model already holds before it
		// synchronizes.
		for (Iterator it = classModel.getClientDependencies().iterator(); it.hasNext(); ) {
			Dependency dep = (Dependency) it.next();
			Classifier clsMod;
			NamedElement namedElement;
			for (Iterator it2 = dep.getSuppliers().iterator(); it2.hasNext(); ) {
				namedElement = (NamedElement) it2.next();
				addElementDependency(table, namedElement, dep);
			}

		}

		String key;
		DependencyHelper helper;

		// The loop iterates over a copy of the keys because entries are removed from the table
		// inside it. The entry equal to the class's own name is destroyed, so a class never keeps
		// a dependency on itself.
		for (Iterator it1 = new ArrayList(table.keySet()).iterator(); it1.hasNext(); ) {
			key = (String) it1.next();
			helper = (DependencyHelper) table.get(key);
			if (className.equals(key)) {
				table.remove(key);
				helper.destroyAll();
			} else {
				helper.synchronizeDependencies(classModel);
			}
		}
	}

	// 添加或更新包依赖关系
	private void addPackageDependencies(IPackageFragment pkg, org.eclipse.uml2.uml.Package pkgModel, boolean includeRoot,
			Collection needUpdated, IProgressMonitor pm) {
		// A null table ends the method before the package model's dependencies are read or
		// changed.
		Hashtable table = collectExternalDependencies(pkg.getElementName(), pm);
		String pkgName = pkg.getElementName();
		if (table == null)
			return;
		org.eclipse.uml2.uml.Dependency dep;
		NamedElement client;
		for (Iterator it = pkgModel.getClientDependencies().iterator(); it.hasNext();) {
			dep = (org.eclipse.uml2.uml.Dependency) it.next();
			NamedElement element;
			for (Iterator it2 = dep.getSuppliers().iterator(); it2.hasNext();) {
				element = (NamedElement) it2.next();
				client = element;
				addElementDependency(table, client, dep);
			}

		}
		String key;
		DependencyHelper helper;
		for (Iterator it1 = new ArrayList(table.keySet()).iterator(); it1.hasNext();) {
			key = (String) it1.next();
			helper = (DependencyHelper) table.get(key);
			if (pkgName.equals(key)) {
				table.remove(key);
				helper.destroyAll();
			} else {
				if (needUpdated != null)
					needUpdated.add(JavaElementLookup.findPackage(project, key));
				helper.synchronizeDependencies(pkgModel);
			}
		}
	}

	public boolean isCaptureClassDependency() {
		return captureClassDependency;
	}

	public boolean isCapturePackageDependency() {
		return capturePackageDependency;
	}

	public boolean isCaptureCompletePackageDependency() {
		return captureCompletePackageDependency;
	}
}
