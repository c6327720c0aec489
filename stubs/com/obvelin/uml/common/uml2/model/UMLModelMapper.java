// Stand-in for the core modelling program (not rebuilt): maps the project's Java types and their model annotations into its UML2 model.
package com.obvelin.uml.common.uml2.model;

import com.obvelin.uml.common.exchange.IExporter;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IPackageAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.uml2.helpers.IStereotypeHelper;
import com.obvelin.uml.common.uml2.model.enumeration.IEnumMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;
import org.eclipse.uml2.uml.VisibilityKind;

public class UMLModelMapper implements IUMLModelMapper {
	private final IMapperContextHandle context;
	private IUMLModelRepository repository;
	private final IStereotypeHelper stereotypeHelper;
	private IDependencyCapture dependencyCapture;
	private final Stack states = new Stack();
	/** Java element id to UML element. */
	private final Map models = new HashMap();
	/** Java type id to the annotation last read for it. */
	private final Map annotations = new HashMap();
	private final Set definedClassifiers = new HashSet();
	private final Set updatableElements = new HashSet();
	private final HashMap changeIDMap = new HashMap();
	private boolean inRefactoring;

	public UMLModelMapper(IMapperContextHandle context, IProgressMonitor monitor) {
		this.context = context;
		this.repository = context.createModelRepository(monitor);
		this.stereotypeHelper = context.createStereotypeHelper(this);
	}

	public IProject getProject() {
		return context.getProject();
	}

	public IUMLModelRepository getRepository() {
		return repository;
	}

	public IStereotypeHelper getStereotypeHelper() {
		return stereotypeHelper;
	}

	public IDependencyCapture getDependencyCapture() {
		if (dependencyCapture == null)
			dependencyCapture = context.createDependencyCapture();
		return dependencyCapture;
	}

	public UMLModelManagerState getState() {
		return states.isEmpty() ? UMLModelManagerState.RUNTIME_LITERAL : (UMLModelManagerState) states.peek();
	}

	public void pushState(UMLModelManagerState state) {
		states.push(state);
	}

	public UMLModelManagerState popState() {
		if (!states.isEmpty())
			states.pop();
		return getState();
	}

	public UMLModelManagerState popState(UMLModelManagerState state) {
		while (!states.isEmpty() && states.peek() != state)
			states.pop();
		return getState();
	}

	// ===== annotations =====

	public IClassifierAnnotation getJavaAnnotation(IType type) {
		String id = context.getJavaID(type);
		IClassifierAnnotation annotation = (IClassifierAnnotation) annotations.get(id);
		if (annotation == null) {
			annotation = directGetJavaAnnotation(type);
			annotations.put(id, annotation);
		}
		return annotation;
	}

	public IClassifierAnnotation directGetJavaAnnotation(IType type) {
		IClassifierAnnotation annotation = context.createClassifierAnnotation(type);
		annotations.put(context.getJavaID(type), annotation);
		return annotation;
	}

	public IPackageAnnotation directGetJavaAnnotation(IPackageFragment pack) {
		return directGetJavaAnnotation(pack, null);
	}

	public IPackageAnnotation directGetJavaAnnotation(IPackageFragment pack, IPackageDeclaration[] declarations) {
		return context.createPackageAnnotation(pack, declarations);
	}

	// ===== lookup =====

	public NamedElement getModel(String id) {
		if (context.getPackageRootID().equals(id))
			return getPackageRoot();
		return (NamedElement) models.get(id);
	}

	public NamedElement getModel(IJavaElement element) {
		switch (element.getElementType()) {
		case IJavaElement.JAVA_PROJECT:
			return getPackageRoot();
		case IJavaElement.COMPILATION_UNIT:
			return getModel(((ICompilationUnit) element).findPrimaryType());
		case IJavaElement.FIELD:
		case IJavaElement.METHOD:
			NamedElement owner = getModel(element.getParent());
			return owner instanceof Classifier ? findFeature((Classifier) owner, (IMember) element) : null;
		default:
			return getModel(context.getJavaID(element));
		}
	}

	private NamedElement findFeature(Classifier classifier, IMember member) {
		for (Iterator it = classifier.getFeatures().iterator(); it.hasNext();) {
			Feature feature = (Feature) it.next();
			if (member.getElementName().equals(feature.getName())
					&& (feature instanceof Property) == (member instanceof IField))
				return feature;
		}
		if (classifier instanceof Enumeration)
			return ((Enumeration) classifier).getOwnedLiteral(member.getElementName());
		return null;
	}

	public Element resolveModel(String id) {
		IType type = context.findJavaType(context.idToClassName(id));
		if (type == null || !type.exists())
			return null;
		Classifier classifier = bindsJavaToUMLModel(type);
		resyncModel(classifier, type, true);
		return classifier;
	}

	public void removeModel(Element element) {
		models.values().remove(element);
		definedClassifiers.remove(element);
	}

	public void collectUMLModels(IJavaElement element, Collection result) {
		NamedElement model = getModel(element);
		if (model != null)
			result.add(model);
		try {
			if (element instanceof IPackageFragment) {
				ICompilationUnit[] units = ((IPackageFragment) element).getCompilationUnits();
				for (int i = 0; i < units.length; i++)
					collectUMLModels(units[i], result);
			} else if (element instanceof ICompilationUnit) {
				IType[] types = ((ICompilationUnit) element).getTypes();
				for (int i = 0; i < types.length; i++) {
					if (!result.contains(getModel(types[i])))
						collectUMLModels(types[i], result);
				}
			}
		} catch (JavaModelException e) {
			context.getBridge().error(e);
		}
	}

	// ===== packages =====

	public org.eclipse.uml2.uml.Package getPackageRoot() {
		return repository.getProjectModel();
	}

	public org.eclipse.uml2.uml.Package getPackage(String id, IPackageFragment pack) {
		NamedElement model = getModel(id);
		return model instanceof org.eclipse.uml2.uml.Package ? (org.eclipse.uml2.uml.Package) model
				: bindsJavaToUML(pack);
	}

	public org.eclipse.uml2.uml.Package findPackage(IPackageFragment pack) {
		if (pack.isDefaultPackage())
			return getPackageRoot();
		NamedElement model = getModel(pack);
		return model instanceof org.eclipse.uml2.uml.Package ? (org.eclipse.uml2.uml.Package) model : null;
	}

	public org.eclipse.uml2.uml.Package bindsJavaToUML(IPackageFragment pack) {
		org.eclipse.uml2.uml.Package p = findPackage(pack);
		if (p == null) {
			p = getPackageRoot().getNestedPackage(pack.getElementName());
			if (p == null)
				p = repository.createPackage(pack.getElementName());
			models.put(context.getJavaID(pack), p);
		}
		return p;
	}

	public void resyncPackages(NamedElement model, IJavaElement element) {
		if (element instanceof IPackageFragment && model instanceof org.eclipse.uml2.uml.Package) {
			context.createPackageAnnotation2UML(this, (IPackageFragment) element, null).run();
		} else if (element instanceof IType && model instanceof Classifier) {
			org.eclipse.uml2.uml.Package p = bindsJavaToUML(((IType) element).getPackageFragment());
			if (model.getOwner() != p && ((IType) element).getDeclaringType() == null)
				p.getPackagedElements().add((Classifier) model);
		}
	}

	public boolean checkPackageInfo(IJavaElement element, boolean force) {
		if (element.getElementType() != IJavaElement.COMPILATION_UNIT
				|| !"package-info.java".equals(element.getElementName()))
			return false;
		IPackageFragment pack = (IPackageFragment) element.getParent();
		resyncPackages(bindsJavaToUML(pack), pack);
		return true;
	}

	// ===== classifiers =====

	public Classifier bindsJavaToUMLModel(IType type) {
		String id = context.getJavaID(type);
		NamedElement model = (NamedElement) models.get(id);
		if (model instanceof Classifier)
			return (Classifier) model;
		Classifier classifier;
		try {
			org.eclipse.uml2.uml.Namespace owner = type.getDeclaringType() != null
					? bindsJavaToUMLModel(type.getDeclaringType()).getNearestPackage()
					: bindsJavaToUML(type.getPackageFragment());
			if (type.isEnum())
				classifier = repository.createEnumeration(owner);
			else if (type.isInterface())
				classifier = repository.createInterface(owner);
			else
				classifier = repository.createClass(owner);
			classifier.setName(type.getTypeQualifiedName('.'));
			classifier.setIsAbstract(Flags.isAbstract(type.getFlags()) && !type.isInterface());
			classifier.setVisibility(visibility(type.getFlags()));
		} catch (JavaModelException e) {
			context.getBridge().error(e);
			return null;
		}
		models.put(id, classifier);
		return classifier;
	}

	public boolean isClassifierDefined(Classifier classifier) {
		return definedClassifiers.contains(classifier);
	}

	public void bindsClassContents(Classifier classifier) {
		IType type = findJavaType(classifier);
		if (type != null)
			resyncModel(classifier, type, true);
	}

	private IType findJavaType(Classifier classifier) {
		for (Iterator it = models.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue() == classifier) {
				IType type = context.findJavaType(context.idToClassName((String) entry.getKey()));
				if (type != null && type.exists())
					return type;
			}
		}
		return null;
	}

	public void resyncModel(NamedElement model, IJavaElement element) {
		if (model instanceof Classifier && element instanceof IType)
			resyncModel((Classifier) model, (IType) element, true);
		else if (element instanceof IMember && element.getParent() instanceof IType) {
			IType type = (IType) element.getParent();
			resyncModel(bindsJavaToUMLModel(type), type, true);
		} else
			resyncPackages(model, element);
	}

	/** Brings the classifier's structure up to date, then maps the type's annotations onto it. */
	public void resyncModel(Classifier classifier, IType type, boolean findExisting) {
		if (classifier == null)
			return;
		try {
			resyncStructure(classifier, type, findExisting);
		} catch (CoreException e) {
			context.getBridge().error(e);
			return;
		}
		resyncInheritance(classifier, type);
		context.createJavaTypeAnnotation2UML(this, type, classifier).run();
	}

	/**
	 * Attributes for the fields (fields annotated as association ends are left to the annotation
	 * mapping), operations for the methods, literals for enum constants; features with no Java
	 * member left are deleted.
	 */
	public void resyncStructure(Classifier classifier, IType type, boolean findExisting) throws CoreException {
		IClassifierAnnotation annotation = getJavaAnnotation(type);
		Set kept = new HashSet();
		IField[] fields = type.getFields();
		IEnumMapper enumMapper = null;
		if (classifier instanceof Enumeration) {
			HashMap constants = new HashMap();
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].isEnumConstant())
					constants.put(fields[i].getElementName(), fields[i]);
			}
			enumMapper = context.createEnumMapper(type);
			enumMapper.initialize(type, annotation, constants);
		}
		for (int i = 0; i < fields.length; i++) {
			IField field = fields[i];
			if (field.isEnumConstant() && enumMapper != null) {
				Enumeration enumeration = (Enumeration) classifier;
				EnumerationLiteral literal = enumeration.getOwnedLiteral(field.getElementName());
				if (literal == null)
					literal = repository.createEnumerationLiteral(enumeration);
				enumMapper.mapLiteral(enumeration, literal, field);
				kept.add(literal);
				continue;
			}
			IPropertyAnnotation pa = (IPropertyAnnotation) annotation.findAttributeAnnotation(field);
			if (pa != null && pa.getAssociationEndAnnotation() != null)
				continue;
			String name = pa != null && pa.getPropertyName() != null ? pa.getPropertyName() : field.getElementName();
			Property property = null;
			for (Iterator it = classifier.getAttributes().iterator(); it.hasNext();) {
				Property p = (Property) it.next();
				if (name.equals(p.getName()) && p.getAssociation() == null)
					property = p;
			}
			if (property == null)
				property = repository.createProperty(classifier);
			property.setName(name);
			property.setType(resolveType(type, field.getTypeSignature()));
			property.setVisibility(visibility(field.getFlags()));
			property.setIsStatic(Flags.isStatic(field.getFlags()));
			kept.add(property);
		}
		IMethod[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			IMethod method = methods[i];
			Operation operation = findOperation(classifier, method);
			if (operation == null) {
				operation = repository.createOperation(classifier);
				operation.setName(method.getElementName());
				String[] names = method.getParameterNames();
				String[] types = method.getParameterTypes();
				for (int j = 0; j < types.length; j++)
					operation.createOwnedParameter(names[j], resolveType(type, types[j]));
				if (!method.isConstructor() && !Signature.SIG_VOID.equals(method.getReturnType()))
					operation.createReturnResult(null, resolveType(type, method.getReturnType()));
			}
			operation.setVisibility(visibility(method.getFlags()));
			operation.setIsStatic(Flags.isStatic(method.getFlags()));
			operation.setIsAbstract(Flags.isAbstract(method.getFlags()) || type.isInterface());
			kept.add(operation);
		}
		List stale = new ArrayList();
		for (Iterator it = classifier.getOwnedMembers().iterator(); it.hasNext();) {
			Object member = it.next();
			if ((member instanceof Operation || member instanceof EnumerationLiteral
					|| member instanceof Property && ((Property) member).getAssociation() == null)
					&& !kept.contains(member))
				stale.add(member);
		}
		for (Iterator it = stale.iterator(); it.hasNext();)
			repository.deleteObject((Element) it.next());
		if (enumMapper != null)
			enumMapper.clear();
		definedClassifiers.add(classifier);
	}

	private Operation findOperation(Classifier classifier, IMethod method) {
		String[] types = method.getParameterTypes();
		for (Iterator it = classifier.getOperations().iterator(); it.hasNext();) {
			Operation op = (Operation) it.next();
			if (!method.getElementName().equals(op.getName()))
				continue;
			List params = new ArrayList();
			for (Iterator p = op.getOwnedParameters().iterator(); p.hasNext();) {
				Parameter parameter = (Parameter) p.next();
				if (parameter.getDirection() != ParameterDirectionKind.RETURN_LITERAL)
					params.add(parameter);
			}
			if (params.size() != types.length)
				continue;
			boolean same = true;
			for (int j = 0; j < types.length && same; j++) {
				Type t = ((TypedElement) params.get(j)).getType();
				same = t == null || t.getName().equals(Signature.getSignatureSimpleName(Signature.getTypeErasure(types[j])));
			}
			if (same)
				return op;
		}
		return null;
	}

	/**
	 * The UML type of a Java type signature: a mapped project type, else a library type of that
	 * simple name; base and java.lang types missing from the libraries become primitive types of
	 * the model.
	 */
	private Type resolveType(IType owner, String signature) {
		String sig = Signature.getElementType(Signature.getTypeErasure(signature));
		String simpleName = Signature.getSignatureSimpleName(sig);
		String qualified = simpleName;
		if (Signature.getTypeSignatureKind(sig) != Signature.BASE_TYPE_SIGNATURE) {
			try {
				String[][] resolved = owner.resolveType(Signature.toString(sig));
				if (resolved != null && resolved.length > 0) {
					qualified = resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + "." + resolved[0][1];
					IType type = context.findJavaType(qualified);
					if (type != null && type.exists() && !type.isBinary())
						return bindsJavaToUMLModel(type);
				}
			} catch (JavaModelException e) {
				// not in the project: look the simple name up in the libraries
			}
		}
		Type type = repository.getType(simpleName);
		if (type == null && (qualified == simpleName || qualified.equals("java.lang." + simpleName)))
			type = getPackageRoot().createOwnedPrimitiveType(simpleName);
		return type;
	}

	private static VisibilityKind visibility(int flags) {
		if (Flags.isPublic(flags))
			return VisibilityKind.PUBLIC_LITERAL;
		if (Flags.isProtected(flags))
			return VisibilityKind.PROTECTED_LITERAL;
		if (Flags.isPrivate(flags))
			return VisibilityKind.PRIVATE_LITERAL;
		return VisibilityKind.PACKAGE_LITERAL;
	}

	/** A generalization to the project superclass and to super-interfaces, a realization to implemented ones. */
	public void resyncInheritance(Classifier classifier, IType type) {
		try {
			String superName = type.getSuperclassName();
			if (superName != null && !type.isEnum()) {
				Type general = resolveType(type, Signature.createTypeSignature(superName, false));
				if (general instanceof Classifier && repository.findGeneralization(classifier, (Classifier) general) == null)
					repository.createGeneralization(classifier, (Classifier) general);
			}
			String[] interfaces = type.getSuperInterfaceNames();
			for (int i = 0; i < interfaces.length; i++) {
				Type t = resolveType(type, Signature.createTypeSignature(interfaces[i], false));
				if (!(t instanceof Interface))
					continue;
				if (classifier instanceof Interface) {
					if (repository.findGeneralization(classifier, (Classifier) t) == null)
						repository.createGeneralization(classifier, (Classifier) t);
				} else if (classifier instanceof org.eclipse.uml2.uml.BehavioredClassifier) {
					org.eclipse.uml2.uml.BehavioredClassifier bc = (org.eclipse.uml2.uml.BehavioredClassifier) classifier;
					if (bc.getInterfaceRealization(null, (Interface) t) == null) {
						InterfaceRealization r = bc.createInterfaceRealization(null, (Interface) t);
						r.getClients().add(bc);
					}
				}
			}
		} catch (JavaModelException e) {
			context.getBridge().error(e);
		}
	}

	public void reverseClassifier(Classifier classifier, List properties) {
		IType type = findJavaType(classifier);
		if (type != null)
			resyncModel(classifier, type, true);
	}

	public void registeAddJavaElement(IJavaElement element) {
		updatableElements.add(element);
	}

	public void enableUpdate(IJavaElement element) {
		updatableElements.add(element);
	}

	public void removeJavaElement(IJavaElement element) {
		updatableElements.remove(element);
		String id = context.getJavaID(element);
		annotations.remove(id);
		Element model = (Element) models.remove(id);
		if (model != null) {
			definedClassifiers.remove(model);
			repository.deleteObject(model);
		}
	}

	public String resolveQualifiedName(IType type, String name) {
		try {
			String[][] resolved = type.resolveType(name);
			if (resolved == null || resolved.length == 0)
				return null;
			return resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + "." + resolved[0][1];
		} catch (JavaModelException e) {
			return null;
		}
	}

	public Property findAssociationEnd(Type owner, Type type, String name, String oppositeName) {
		return repository.findAssociationEnd(type, owner, name, oppositeName);
	}

	public int getDimension(NamedElement element) {
		return stereotypeHelper.getDimension(element);
	}

	public void setDimension(NamedElement element, int dimension) {
		stereotypeHelper.setDimension(element, dimension);
	}

	// ===== refactoring =====

	public boolean isInRefactoring() {
		return inRefactoring;
	}

	public void refactorStart() {
		inRefactoring = true;
	}

	public void refactorEnd() {
		inRefactoring = false;
		changeIDMap.clear();
	}

	public boolean changeIDMapIsEmpty() {
		return changeIDMap.isEmpty();
	}

	public void changeIDMapPut(String destId, String srcId) {
		changeIDMap.put(destId, srcId);
	}

	public HashMap getChangeIDMap() {
		return changeIDMap;
	}

	public Map getNewToOldIDMap() {
		return changeIDMap;
	}

	public Map getOldToNewIDMap() {
		Map map = new HashMap();
		for (Iterator it = changeIDMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			map.put(entry.getValue(), entry.getKey());
		}
		return map;
	}

	/** Moves the model bound under one id to the other; whichever id is bound is the source. */
	public void replaceKey(String oldKey, String newKey) {
		if (models.containsKey(oldKey))
			models.put(newKey, models.remove(oldKey));
		else if (models.containsKey(newKey))
			models.put(oldKey, models.remove(newKey));
		annotations.remove(oldKey);
		annotations.remove(newKey);
	}

	public void updateChangeModelID(HashMap ids, IProgressMonitor monitor) {
		for (Iterator it = ids.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object model = models.remove(entry.getValue());
			if (model != null)
				models.put(entry.getKey(), model);
		}
	}

	public void startDiagramLoad() {
	}

	public void endDiagramLoad() {
	}

	// ===== persistence =====

	/** Reads the mapping file: one "java id = EMF id of the UML element" entry per line. */
	public void load(IFile mappingFile, IProgressMonitor monitor) throws IOException {
		if (mappingFile == null || !mappingFile.exists())
			return;
		Properties mapping = new Properties();
		try {
			InputStream in = mappingFile.getContents(true);
			try {
				mapping.load(in);
			} finally {
				in.close();
			}
		} catch (CoreException e) {
			throw new IOException(e.getMessage());
		}
		for (Iterator it = mapping.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object element = repository.getResource().getEObject((String) entry.getValue());
			if (element instanceof NamedElement)
				models.put(entry.getKey(), element);
		}
	}

	public void reset(IProgressMonitor monitor) {
		models.clear();
		annotations.clear();
		definedClassifiers.clear();
		repository = context.createModelRepository(monitor);
	}

	public void exportModelAs(ICompilationUnit[] units, String path, IExporter exporter, IProgressMonitor monitor)
			throws IOException {
		for (int i = 0; units != null && i < units.length; i++) {
			try {
				IType[] types = units[i].getTypes();
				for (int j = 0; j < types.length; j++)
					resyncModel(bindsJavaToUMLModel(types[j]), types[j], true);
			} catch (JavaModelException e) {
				throw new IOException(e.getMessage());
			}
		}
		pushState(UMLModelManagerState.MODEL_EXPORTING_LITERAL);
		try {
			for (int i = 0; units != null && i < units.length; i++) {
				IType[] types = units[i].getTypes();
				for (int j = 0; j < types.length; j++)
					context.createJavaTypeAnnotation2UML(this, types[j], bindsJavaToUMLModel(types[j])).run();
			}
		} catch (JavaModelException e) {
			throw new IOException(e.getMessage());
		} finally {
			popState();
		}
		context.exportModel(path, exporter, repository, monitor);
	}
}
