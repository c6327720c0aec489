/*
 * Binds the model-mapping context interfaces to one project. Most methods forward to static
 * helpers or singletons, passing `getProject()` where the helper needs it, or create a new helper
 * object on each call. `exportModel` holds the only real logic: it optionally keeps standard
 * profiles, renames the root model, and, unless flat packages are requested, rebuilds a nested
 * package tree from dotted package names before calling the exporter. Either way it reports 20
 * units of work and then calls `done()` on the monitor.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.common.bridges.IBridge;
import com.obvelin.uml.common.exchange.IExporter;
import com.obvelin.uml.common.exchange.IOptionSetting;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.IPackageAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.uml2.helpers.IStereotypeHelper;
import com.obvelin.uml.common.uml2.helpers.ITemplateHelper;
import com.obvelin.uml.common.uml2.model.IDependencyCapture;
import com.obvelin.uml.common.uml2.model.IJavaTypeAnnotation2UML;
import com.obvelin.uml.common.uml2.model.IMapperContextHandle;
import com.obvelin.uml.common.uml2.model.IModelCacheManager;
import com.obvelin.uml.common.uml2.model.IPackageAnnotation2UML;
import com.obvelin.uml.common.uml2.model.ITypeCacheResolver;
import com.obvelin.uml.common.uml2.model.ITypeFinder;
import com.obvelin.uml.common.uml2.model.ITypeNameResolver;
import com.obvelin.uml.common.uml2.model.IUMLModelMapper;
import com.obvelin.uml.common.uml2.model.IUMLModelRepository;
import com.obvelin.uml.common.uml2.model.enumeration.IEnumMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;

public class ModelMapperContext extends AbstractMapperContext implements
		IMapperContextHandle {

	public String classNameToID(String className) {
		return ElementKeyCodec.toInternalName(className);
	}

	public String idToClassName(String id) {
		return ElementKeyCodec.toClassName(id);
	}

	/**
	 * The preference is read on every call, so a changed setting applies without creating a new
	 * context.
	 */
	public boolean isReversePropertyDetection() {
		return UMLPreferences.isReversePropertyDetection();
	}

	public boolean isReverseCaptureCompletePackageDependency() {
		return UMLPreferences.isReverseCaptureCompletePackageDependency();
	}

	public boolean recognizeProperty(IType javaType, Collection javaMethods,
			IClassifierAnnotation clsAnnotation, IProgressMonitor monitor) {
		return PropertyAnnotationSync.INSTANCE.syncGetterSetterAnnotations(
				javaType, javaMethods, clsAnnotation, monitor);
	}

	public String getJavaFullReturnSimpleTypeName(IMethod method) {
		return EmfResources.returnSimpleTypeName(getProject(), method);
	}

	public IJavaElement[] getAllJavaParentPackages(IJavaElement element) {
		return EmfResources.parentPackages(element);
	}

	public void handleDialogError(Shell shell, Throwable e) {
		ErrorDialogs.show(shell, e);
	}

	public IJavaElement getLogicalParent(IType type) {
		return EmfResources.logicalParent(type);
	}

	public ITemplateHelper getTemplateHelper() {
		return TemplateHelpers.INSTANCE;
	}

	public String getTemplateSignature(ITypeNameResolver resolver,
			String castName) {
		return TemplateSignatures.signatureOf(resolver, castName);
	}

	public IMethod getPropertyGetter(IType javaType, String setterName,
			IClassifierAnnotation clsAnnotation) {
		return DependencyLabelService.getterFinder().findGetter(javaType, setterName, clsAnnotation);
	}

	public String getMemberPropertyName(IMember member) {
		return JavaTypeUtil.memberPropertyName(member);
	}

	public IEnumMapper createEnumMapper(IType enumType) {
		return EnumMapperFactory.createEnumMapper(enumType);
	}

	public IClassifierAnnotation createClassifierAnnotation(IType super_) {
		return ModelAnnotationFactory2.instance.getClassAnnotation(super_);
	}

	public IPackageAnnotation createPackageAnnotation(IPackageFragment pack,
			IPackageDeclaration[] pds) {
		// The package and its declarations are wrapped in a `PackageDeclarationInfo` before the
		// annotation factory sees them.
		return ModelAnnotationFactory2.instance.getPackageAnnotation(new PackageDeclarationInfo(pack, pds));
	}

	public void setClassifierProperties(ITypeFinder finder, IType javaType,
			Classifier classifier) throws CoreException {
		DefaultValueUtil.setClassifierProperties(finder, javaType, classifier);
	}

	public void setPropertyProperties(ITypeFinder finder, Property property,
			IPropertyAnnotation clsAnnotation, String lowerCase)
			throws CoreException {
		DefaultValueUtil.setPropertyProperties(finder, property, clsAnnotation, lowerCase);
	}

	public void setPropertyProperties(ITypeFinder finder, Property property,
			IMethod javaMethod, IPropertyAnnotation clsAnnotation)
			throws CoreException {
		DefaultValueUtil.setPropertyProperties(finder, property, javaMethod, clsAnnotation);
	}
	
	public void setOperationProperties(ITypeFinder finder,
			Operation operation, IType javaType, IMethod method)
			throws CoreException {
		DefaultValueUtil.setOperationProperties(finder, operation, javaType, method);
	}

	public IJavaTypeAnnotation2UML createJavaTypeAnnotation2UML(IUMLModelMapper mapper, IType javaType, Classifier classifier) {
		return new JavaTypeMapper(mapper, javaType, classifier);
	}

	/**
	 * The package root ID is the fixed string `.`.
	 */
	public String getPackageRootID() {
		return ".";
	}

	public String getCompleteName(Operation operation) {
		return EmfResources.operationCompleteName(operation);
	}

	public String getCompleteName(IMethod method) {
		return EmfResources.methodCompleteName(getProject(), method);
	}

	public String getUMLID(NamedElement UMLNamedElement) {
		return DependencyLabelService.idService().umlId(getProject(), UMLNamedElement);
	}

	public String getJavaFullQualifiedName(IJavaElement element) {
		return EmfResources.qualifiedName(element);
	}

	public String getJavaFullTypeName(IField sourceField) {
		return EmfResources.fieldTypeName(getProject(), sourceField);
	}

	public IUMLModelRepository createModelRepository(IProgressMonitor monitor) {
		return new ModelRepository(this, monitor);
	}

	public void exportModel(String destPath, IExporter exporter,
			IUMLModelRepository repository, IProgressMonitor monitor) {
		IOptionSetting setting = exporter.getSetting();
		if (setting.isEnabled(ExportOptions.KEEP_STANDARD_PROFILES)) {
			repository.keepStandardProfiles();
		}
		UMLResource model = repository.getResource();
		Model rootPackage = repository.getProjectModel();
		// The `MODEL_NAME` option renames the root model through its `toString()`; without the
		// option the current name is kept.
		Object modelNameObj = setting.getOptionValue(ExportOptions.MODEL_NAME);
		if (modelNameObj != null) {
			rootPackage.setName(modelNameObj.toString());
		}

		// Takes a snapshot of the root's direct contents before any restructuring, so packages
		// moved later do not disturb this loop.
		Object contents[] = rootPackage.eContents().toArray();
		if (!setting.isEnabled(ExportOptions.FLAT_PACKAGES)) {
			// `firstNestedPackages` maps a dotted qualified name to its package, `createdPackages`
			// holds the packages made here for missing prefixes, and `nestedPackages` holds those
			// that receive a parent.
			Map firstNestedPackages = new HashMap();
			Set nestedPackages = new HashSet();
			Set createdPackages = new HashSet();
			for (int i = 0; i < contents.length; i++) {
				// Only `Package` elements among the direct contents are indexed, keyed by their
				// UML full qualified name.
				if (!(contents[i] instanceof org.eclipse.uml2.uml.Package))
					continue;
				org.eclipse.uml2.uml.Package childPackage = (org.eclipse.uml2.uml.Package) contents[i];
				firstNestedPackages.put(EmfResources
						.getUMLFullQualifiedName(childPackage), childPackage);
			}
			monitor.worked(5);
			// create the missing intermediate packages of every qualified name
			for (Iterator iter = new ArrayList(firstNestedPackages.keySet())
					.iterator(); iter.hasNext();) {
				String fullQualifiedName = (String) iter.next();
				int id = 0;
				while (id != -1) {
					id = fullQualifiedName.lastIndexOf('.');
					String parentQualifiedName = id != -1 ? fullQualifiedName.substring(0, id) : fullQualifiedName;
					if (!firstNestedPackages.containsKey(parentQualifiedName)) {
						org.eclipse.uml2.uml.Package newNestedPackage = UMLFactory.eINSTANCE.createPackage();
						newNestedPackage.setName(parentQualifiedName);
						firstNestedPackages.put(parentQualifiedName, newNestedPackage);
						createdPackages.add(newNestedPackage);
					}
					fullQualifiedName = parentQualifiedName;
				}
			}
			monitor.worked(5);
			// nest each package into the package of its qualified prefix
			Set checkedId = new HashSet();
			for (Iterator iter = firstNestedPackages.keySet().iterator(); iter.hasNext();) {
				String fullQualifiedName = (String) iter.next();
				int id = 0;
				for (; !checkedId.contains(fullQualifiedName); fullQualifiedName = fullQualifiedName.substring(0, id)) {
					org.eclipse.uml2.uml.Package p = (org.eclipse.uml2.uml.Package) firstNestedPackages
							.get(fullQualifiedName);
					checkedId.add(fullQualifiedName);
					id = fullQualifiedName.lastIndexOf('.');
					if (id == -1)
						break;
					org.eclipse.uml2.uml.Package parent = (org.eclipse.uml2.uml.Package) firstNestedPackages.get(fullQualifiedName.substring(0, id));
					// Adding to the parent's nested packages moves a package that was directly in
					// the root, because an EMF object has a single container.
					parent.getNestedPackages().add(p);
					nestedPackages.add(p);
				}
			}
			monitor.worked(5);
			// Now that nesting carries the prefix, each name is cut to its last segment: `a.b.c`
			// becomes `c`, while `a` is unchanged.
			Object referredPackages[] = firstNestedPackages.values().toArray();
			for (int i = 0; i < referredPackages.length; i++) {
				org.eclipse.uml2.uml.Package p = (org.eclipse.uml2.uml.Package) referredPackages[i];
				String fullQualifiedName = p.getName();
				int id = fullQualifiedName.lastIndexOf('.');
				if (id != -1) {
					String name = fullQualifiedName.substring(id + 1);
					p.setName(name);
				}
			}
			monitor.worked(5);
			// Created packages that never received a parent are top-level prefixes such as `a`, so
			// they are attached to the root. Created packages that were nested are already
			// contained elsewhere.
			createdPackages.removeAll(nestedPackages);
			rootPackage.getNestedPackages().addAll(createdPackages);
		} else {
			monitor.worked(20);
		}
		// The exporter receives the resource that holds the root model, together with the
		// destination as a `Path`.
		exporter.execute(model, new Path(destPath), monitor);
		monitor.done();
	}

	public ModelMapperContext(IBridge bridge, IProject project) {
		super(bridge, project);
	}

	public String getSignature(final Operation operation,
			IStereotypeHelper stereotypeHelper, boolean ignoreParameterNames) {
		return EmfResources.signature(operation, stereotypeHelper, ignoreParameterNames);
	}

	public Collection getClassifierOperations(final Classifier classifier) {
		return EmfResources.classifierOperations(getProject(), classifier);
	}

	public Property findClassifierAttribute(Classifier classifier, String name) {
		return EmfResources.findAttribute(getProject(), classifier, name);
	}

	public Property[] findAssociationEnds(Classifier classifier) {
		return ProjectModelUtils.findAssociationEnds(getProject(), classifier);
	}

	public IType findJavaType(String fullQualifiedName) {
		return EmfResources.javaType(getProject(), fullQualifiedName);
	}

	public IType findJavaType(Classifier classifier) {
		return EmfResources.javaType(getProject(), (Type) classifier);
	}

	public Generalization findGeneralization(final Classifier classifier,
			Classifier super_) {
		return EmfResources.generalization(classifier, super_);
	}

	public String getJavaID(IJavaElement javaElement) {
		return DependencyLabelService.idService().javaId(javaElement);
	}

	public String getTypeId(Type type) {
		return ElementKeyCodec.typeKey(type);
	}

	public IDependencyCapture createDependencyCapture() {
		// Each call returns a new capture bound to this context's project.
		return new DependencyCapture(getProject());
	}

	public IModelCacheManager createModelCacheManager(IUMLModelMapper mapper) {
		return new JavaModelCacheManager(mapper);
	}

	public IPackageAnnotation2UML createPackageAnnotation2UML(IUMLModelMapper mapper, IPackageFragment pack) {
		return new PackageAnnotationModel(mapper, pack);
	}

	public IPackageAnnotation2UML createPackageAnnotation2UML(IUMLModelMapper mapper, 
			IPackageFragment pack, IPackageDeclaration[] pds) {
		return new PackageAnnotationModel(mapper, pack, pds);
	}

	public IStereotypeHelper createStereotypeHelper(IUMLModelMapper mapper) {
		// The mapper argument is ignored and a new `ModelRefresher` is returned on each call.
		return new ModelRefresher();
	}

	public ITypeCacheResolver createTypeCacheResolver(IUMLModelMapper mapper) {
		return new TypeCacheResolverImpl();
	}
}
