/*
 * Reverse analysis of a Java project's source types into UML annotations written back into their
 * compilation units, plus a reset path that strips those tags and deletes generated files.
 * Analysis goes from the public entry points to runAnalysis, which collects named types and
 * optionally loads their class files into a ReverseNamingManager. Each type is then synchronized
 * either with its imported IClassifier or, when none is found, by inferring associations from
 * fields and accessors; changed units are committed before the project nature and JDK target are
 * saved. Every public entry point stores its project in currentProject, and each one locks the
 * project, enters the reverse model state, works, exits the state and releases the lock in that
 * order.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.UMLPreferences;
import com.obvelin.uml.common.java.annotations.IAssociationEndAnnotation;
import com.obvelin.uml.common.java.annotations.IClassifierAnnotation;
import com.obvelin.uml.common.java.annotations.ICompilationUnitModifier;
import com.obvelin.uml.common.java.annotations.IJavaBinding;
import com.obvelin.uml.common.java.annotations.IMemberAnnotation;
import com.obvelin.uml.common.java.annotations.IMethodAnnotation;
import com.obvelin.uml.common.java.annotations.IPropertyAnnotation;
import com.obvelin.uml.common.java.annotations.Participant;
import com.obvelin.uml.common.java.annotations.Qualifier;
import com.obvelin.uml.common.jre.IAssociation;
import com.obvelin.uml.common.jre.IAttribute;
import com.obvelin.uml.common.jre.IClassContentProvider;
import com.obvelin.uml.common.jre.IClassifier;
import com.obvelin.uml.common.jre.IQualifier;
import com.obvelin.uml.common.license.HiddenLicenseManager;
import com.obvelin.uml.common.uml2.Multiplicity;
import com.obvelin.uml.common.uml2.model.UMLModelManagerState;
import com.obvelin.uml.project.properties.JDKTarget;
import com.obvelin.uml.std.UMLProjectNature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.internal.corext.codemanipulation.GetterSetterUtil;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Holds no state besides the project of the most recent entry-point call, so one instance handles
 * one project at a time.
 */
public class ProjectClassAnalyzer {

	/**
	 * Option bit 0x2: each class annotation is asked to clearExisting, and the sync methods
	 * receive false for their keep or overwrite argument, so annotations that already have a UML
	 * description are also rewritten.
	 */
	public static int FLAG_CLEAR_EXISTING = 1 << 1; // 0X2

	/**
	 * Option bit 0x4: no ReverseNamingManager is built, so no classifier is ever found and every
	 * type goes through updateAnnotationAssociations; it also drops the weight from four phases to
	 * three.
	 */
	public static int FLAG_SKIP_CLASS_FILES = 1 << 2; // 0X4

	/**
	 * Option bit 0x8: the Java project is prepared and the JDK target set to CLEAN_TARGET; without
	 * it the target is DEFAULT_TARGET.
	 */
	public static int FLAG_CLEAN_JDK = 1 << 3; // 0X8

	/**
	 * Written at the start of each public entry point and read by getCurrentProject when the
	 * deferred release runnable finally executes, not when it is scheduled.
	 */
	private IProject currentProject;

	/**
	 * Runs the analysis with options 0: class files are loaded, existing described annotations are
	 * kept and the JDK target is the default.
	 */
	public void analyzeProjectClasses(IJavaProject mainJavaProject,
			List compilationUnits, boolean allowRefreshing,
			IProgressMonitor monitor) throws CoreException {
		currentProject = mainJavaProject.getProject();
		analyzeProjectClassesWithOptions(mainJavaProject, compilationUnits,
				allowRefreshing, 0, monitor);
	}

	public void analyzeProjectClassesWithOptions(
			final IJavaProject mainJavaProject, List compilationUnits,
			boolean allowRefreshing, int options, IProgressMonitor monitor)
			throws CoreException {
		currentProject = mainJavaProject.getProject();
		// A failed license check returns before the lock is taken, so no state change or release
		// happens on that path.
		if (!HiddenLicenseManager.checkProjectLicense(
				LicenseFeatures.ANALYSIS, currentProject, false))
			return;
		// Locking sits before the try block, so if the lock call throws, the finally block with
		// its release is not reached.
		DependencyResolver.lockProject(currentProject);
		try {
			DependencyResolver.enterModelState(currentProject,
					UMLModelManagerState.MODEL_REVERSE_LITERAL);
			runAnalysis(mainJavaProject, compilationUnits, allowRefreshing,
					options, monitor);
		} catch (OperationCanceledException exc) {
			// Cancelled: nothing to report
		} catch (final Exception exc) {
			// Builds the dialog text, e.g. message "bad type" gives "...analysis: bad type", while
			// a null or empty message gives "...analysis." before the error-log hint is appended.
			String message = exc.getMessage();
			String base = "An error has occured in the project classes analysis";
			String errMessage;
			if (message != null && !"".equals(message))
				errMessage = base + ": " + message;
			else
				errMessage = base + ".";
			// Declared final so the anonymous Runnable below can capture it.
			final String fullText = errMessage
					+ "\nSee error log for more information.";
			ErrorLogger.logError(exc);
			// The error dialog is handed to UiExecutor instead of being opened here; cancellation
			// was caught separately above and shows nothing.
			UiExecutor.execute(new Runnable() {
				public void run() {
					MessageDialog.openError(UMLPlugin.getActiveShell(), Messages
							.getMessage(421),
							fullText);
				}
			});
		} finally {
			// Runs on success, cancel and error alike: the model state is left and the project
			// refreshed before the release is queued.
			DependencyResolver.exitModelState(currentProject,
					UMLModelManagerState.MODEL_REVERSE_LITERAL);
			DependencyResolver.refreshProject(currentProject);
			// Display.asyncExec defers the release to the SWT UI thread after already pending
			// events, and the project is read from the field at that moment.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					DependencyResolver
							.releaseProject(getCurrentProject(ProjectClassAnalyzer.this));
				}
			});
		}
	}

	/**
	 * Return the number of progress steps used to split the analysis
	 * progress: three, plus one when class files are loaded.
	 */
	private int getTaskWeight(int options) {
		int w = 3;
		if ((options & FLAG_SKIP_CLASS_FILES) != FLAG_SKIP_CLASS_FILES)
			w++;
		return w;
	}

	private void runAnalysis(IJavaProject mainJavaProject,
			List compilationUnits, boolean allowRefreshing, int options,
			IProgressMonitor monitor) throws CoreException, IOException {
		// Splits 100 ticks by phase count: with options 0 there are four phases of 25 each, and
		// with FLAG_SKIP_CLASS_FILES there are three of 33, using 99 ticks.
		int taskWeight = 100 / getTaskWeight(options);
		// Sampled before any work so the final step configures the nature only for a project that
		// was unconfigured when analysis started.
		boolean bConfigured = UMLProjectNature.isConfigured(currentProject,
				monitor);

		monitor.beginTask(ResourceMessages.formatMessage(
				420, currentProject
						.getName()), 100);
		// Check options
		boolean bClearExisting = (options & FLAG_CLEAR_EXISTING) == FLAG_CLEAR_EXISTING;
		IType[] types = null;
		// Collect alll named types
		SubProgressMonitor subMonitor = new SubProgressMonitor(monitor,
				taskWeight);
		subMonitor.subTask(ResourceMessages
				.getMessageById(421));
		// Phase one; passing true makes collectNamedTypes ensure a working copy for every existing
		// unit.
		types = collectNamedTypes(compilationUnits, true, subMonitor);
		subMonitor.done();

		// Check SKIP_CLASS_FILES Flag
		ReverseNamingManager namingManager = null;
		if ((options & FLAG_SKIP_CLASS_FILES) != FLAG_SKIP_CLASS_FILES) {
			// Phase two, only when class files are loaded: the manager later maps a type key to
			// its imported classifier.
			namingManager = new ReverseNamingManager(mainJavaProject);
			// Load class files
			List cfproviders = new ArrayList(types.length);
			for (int i = 0; i < types.length; i++) {
				// Types for which no class file is found are left out here, so they get no
				// classifier and later fall back to updateAnnotationAssociations.
				IClassFile classFile = JavaElementLookup
						.getClassFile(types[i]);
				if (classFile != null)
					cfproviders.add(new ClassFileContentProvider(classFile));

			}
			IClassContentProvider[] cfArray = new IClassContentProvider[cfproviders
					.size()];
			cfproviders.toArray(cfArray);
			subMonitor = new SubProgressMonitor(monitor, taskWeight);
			// Must run before the unit loop because findClassifier reads what this call loads.
			namingManager.loadClassFiles(cfArray, ResourceMessages
					.getMessageById(424),subMonitor);
			subMonitor.done();
		}

		// Acrually parse the compilation units
		Set changedAnnotations = new HashSet();
		// Phase three advances one tick per compilation unit, whether or not that unit is
		// committed.
		subMonitor = new SubProgressMonitor(monitor, taskWeight);
		subMonitor.beginTask(ResourceMessages
				.getMessageById(425),
				compilationUnits.size());
		for (Iterator icuIt = compilationUnits.iterator(); icuIt.hasNext();) {
			ICompilationUnit icu = (ICompilationUnit) icuIt.next();
			subMonitor.subTask(icu.getElementName());
			// One modifier per unit collects the edits of all its types so the unit is committed
			// once; merge is turned off before any edit.
			ICompilationUnitModifier moifiedUnit = new CompilationUnitModifier(
					icu);
			moifiedUnit.setMerge(false);
			boolean changed = false;
			// getAllTypes also returns nested types, and here they are used without the existence
			// and named-type filters that collectNamedTypes applies.
			IType[] cls = icu.getAllTypes();
			for (int ti = 0; ti < cls.length; ti++) {
				IType type = cls[ti];
				// Build class
				String key = JavaElementLookup.getKey(type);
				IClassifierAnnotation annotation = ModelAnnotationFactory2.instance
						.getClassAnnotation(type);
				IClassifier jreClass = null;
				// Stays null when class files were skipped, so every type then takes the inference
				// path.
				if (namingManager != null)
					jreClass = namingManager.findClassifier(key);
				// A unit counts as changed as soon as one type reports that clearing removed
				// something.
				if (bClearExisting && annotation.clearExisting())
					changed = true;
				// Apply the attributes annotations
				if (jreClass != null)
					syncAttributesWithClassifier(mainJavaProject.getProject(),
							type, jreClass, annotation, !bClearExisting);
				else
					updateAnnotationAssociations(type, annotation,
							!bClearExisting);
				// Update the Java annotations of the unit
				changedAnnotations.clear();
				// The set is emptied for every type before updateJavaAnnotation fills it; a true
				// result marks the whole unit for commit.
				if (annotation.updateJavaAnnotation(moifiedUnit,
						changedAnnotations, subMonitor))
					changed = true;
			}
			// Commit changes to Java source
			if (changed)
				moifiedUnit.commit(true, UMLPreferences.getCommitOption(),
						subMonitor);
			subMonitor.worked(1);
		}
		subMonitor.done();
		// Configure project
		IProject iProject = mainJavaProject.getProject();
		// Phase four: the nature is configured only for a project that was not configured at the
		// start, while the JDK target and description are always saved.
		if (!bConfigured) {
			monitor.subTask(ResourceMessages
					.getMessageById(426));
			// The tick is reported before configureProject, which is given the parent monitor
			// directly.
			monitor.worked(taskWeight);
			UMLProjectNature.configureProject(iProject, monitor);
		}
		// Selects the JDK target from the clean flag; preparing the Java project happens only in
		// the clean case.
		if ((options & FLAG_CLEAN_JDK) == FLAG_CLEAN_JDK) {
			// Prepare java project
			JavaProjectSupport.prepareJavaProject(mainJavaProject, monitor);
			ProjectDescriptionManager.setJdkTarget(iProject,
					JDKTarget.CLEAN_TARGET);
		} else
			ProjectDescriptionManager.setJdkTarget(iProject,
					JDKTarget.DEFAULT_TARGET);
		// Saving the description finishes the last phase, and the final tick follows it.
		ProjectDescriptionManager.saveDescription(iProject, monitor);
		monitor.worked(taskWeight);
		// Requests a collection after the per-unit structures become unreachable.
		System.gc();
	}

	// -------------------- Project cleansing tools ----------------------
	public void resetProject(IJavaProject mainJavaProject,
			IProgressMonitor monitor) {
		// Uses the same lock and model-state protocol as analysis, but here the release runs
		// synchronously in finally, and the return in catch still passes through finally.
		currentProject = mainJavaProject.getProject();
		DependencyResolver.lockProject(currentProject);
		try {
			DependencyResolver.enterModelState(currentProject,
					UMLModelManagerState.MODEL_REVERSE_LITERAL);
			deleteSelectedResources(mainJavaProject, monitor);
		} catch (Exception e) {
			// Unlike analysis, the error dialog opens directly from this thread with the raw
			// exception message.
			MessageDialog.openError(UMLPlugin.getActiveShell(), Messages
					.getMessage(421), e
					.getMessage());
			ErrorLogger.logError(e);
			return;
		} finally {
			DependencyResolver.exitModelState(currentProject,
					UMLModelManagerState.MODEL_REVERSE_LITERAL);
			DependencyResolver.releaseProject(currentProject);
			System.gc();
		}
	}

	private void removeUmlTags(Collection compilationUnits,
			IProgressMonitor monitor) {
		monitor.beginTask("", compilationUnits.size());
		for (Iterator unitIt = compilationUnits.iterator(); unitIt
				.hasNext();) {
			ICompilationUnit element = (ICompilationUnit) unitIt.next();
			try {
				ICompilationUnitModifier modifier = new CompilationUnitModifier(
						element, false);
				monitor.subTask(element.getElementName());
				modifier.setMerge(false);
				if (modifier.removeAllTags("@uml"))
					modifier.commit(true, UMLPreferences
							.getCommitOption(), monitor);
			} catch (JavaModelException e) {
				ErrorLogger.logError(e);
				MessageDialog.openError(UMLPlugin.getActiveShell(), Messages
						.getMessage(421), e.getMessage());
			}
			// One tick per unit, counted after success or failure alike.
			monitor.worked(1);
		}
		monitor.done();
	}

	private void deleteSelectedResources(IJavaProject mainJavaProject,
			IProgressMonitor monitor) throws CoreException, IOException {
		// Six steps of 16 ticks each, up to 96 of 100: unconfigure, collect, untag, delete, clean
		// and refresh.
		int taskWeight = 16;
		// Unconfigure project nature
		monitor.beginTask(ResourceMessages
				.getMessageById(422), 100);
		SubProgressMonitor subMonitor = new SubProgressMonitor(monitor,
				taskWeight);
		UMLProjectNature.unconfigureProject(currentProject, subMonitor);
		subMonitor.done();
		ArrayList compilationUnits = new ArrayList();
		subMonitor = new SubProgressMonitor(monitor, taskWeight);
		// Fills the list that removeUmlTags then casts element by element to ICompilationUnit.
		JavaTypeUtil.collectTypes(mainJavaProject, compilationUnits, subMonitor);
		subMonitor.done();
		// Remove @UML tags
		removeUmlTags(compilationUnits, new SubProgressMonitor(monitor,
				taskWeight));
		// Show selection dialog
		Object[] filesToRemove = ProjectFileFinder.findFiles(
				currentProject, ResourceConstants.FILTER, false).toArray();
		// The dialog appears only when matching files exist, with every candidate preselected;
		// when none are found, the delete step reports no ticks.
		if (filesToRemove.length > 0) {
			ResourceSelectionDialog selectionDialog = new ResourceSelectionDialog(
					UMLPlugin.getActiveShell());
			selectionDialog.setMessage(Messages
					.getMessage(1062));
			selectionDialog.setTitle(Messages
					.getMessage(1061));
			selectionDialog.setInput(filesToRemove);
			selectionDialog.setInitialSelections(filesToRemove);
			// On OK the chosen resources are deleted with force, one tick each, while a cancelled
			// dialog still reports the step's 16 ticks.
			if (selectionDialog.open() == IDialogConstants.OK_ID) {
				Object[] toRemove = selectionDialog.getResult();
				if (toRemove.length > 0) {
					subMonitor = new SubProgressMonitor(monitor, taskWeight);
					subMonitor.beginTask("", toRemove.length);
					for (int i = 0; i < toRemove.length; i++) {
						((IResource) toRemove[i]).delete(true, subMonitor);
						subMonitor.worked(1);
					}
					subMonitor.done();
				}
			} else {
				monitor.worked(taskWeight);
			}
		}
		// The cleanup runs on the parent monitor, followed by a fixed 16-tick report.
		JavaProjectSupport.cleanJavaProject(mainJavaProject, monitor);
		monitor.worked(taskWeight);
		// Always mark current description as latest one
		ProjectDescriptionManager.setDescriptionVersion(currentProject,
				UMLPlugin.CURRENT_VERSION);
		// Refreshes after the version is recorded so the workspace reflects deletions and the
		// updated description.
		DependencyResolver.refreshProject(mainJavaProject.getProject());
		monitor.worked(taskWeight);
		System.gc();
	}

	/**
	 * Returns named types from source packages only, using collectFragmentTypes for each of them.
	 */
	public IType[] getAllProjectTypes(IJavaProject project, boolean isWorkingCopy)
			throws JavaModelException {
		List types = new ArrayList();
		// Iterate through package roots
		IPackageFragment[] pfList = project.getPackageFragments();
		for (int pi = 0; pi < pfList.length; pi++) {
			// getKind on a package fragment reports its root's kind, so packages from libraries
			// are skipped.
			if (pfList[pi].getKind() == IPackageFragmentRoot.K_SOURCE) {
				collectFragmentTypes(types, pfList[pi], isWorkingCopy);
			}
		}
		IType[] typesArray = new IType[types.size()];
		types.toArray(typesArray);
		return typesArray;
	}

	// Helper methods //
	public void collectCompilationUnits(List compilationUnits,
			IPackageFragment pkg, boolean isWorkingCopy)
	throws JavaModelException {
		// Appends each existing unit to the caller's list; working copies are ensured without a
		// monitor.
		ICompilationUnit[] cus = pkg.getCompilationUnits();
		for (int ci = 0; ci < cus.length; ci++) {
			if (!cus[ci].exists())
				continue;
			compilationUnits.add(cus[ci]);
			if (isWorkingCopy)
				CompilationUnitWorkingCopy.instance
						.ensureWorkingCopy(cus[ci], null);
		}
	}

	/**
	 * Returns existing, named types of existing units in list order.
	 */
	public IType[] collectNamedTypes(List compilationUnits,
			boolean isWorkingCopy, IProgressMonitor monitor)
	throws JavaModelException {
		// Presizes for about 1.2 types per unit, e.g. 10 units give capacity 12.
		List types = new ArrayList((int) (compilationUnits.size() * 1.2f));
		monitor.beginTask("", compilationUnits.size());
		for (Iterator cuIt = compilationUnits.iterator(); cuIt.hasNext();) {
			ICompilationUnit cu = (ICompilationUnit) cuIt.next();
			monitor.subTask(cu.getElementName());
			if (!cu.exists()) {
				continue;
			}
			if (isWorkingCopy)
				CompilationUnitWorkingCopy.instance
						.ensureWorkingCopy(cu, monitor);
			IType[] cls = cu.getAllTypes();
			for (int ti = 0; ti < cls.length; ti++) {
				if (!cls[ti].exists())
					continue;
				// JavaTypeUtil.isNamedJavaType decides which of the types returned by getAllTypes
				// are kept.
				if (JavaTypeUtil.isNamedJavaType(cls[ti]))
					types.add(cls[ti]);
			}
			monitor.worked(1);
		}
		IType[] typesArray = new IType[types.size()];
		types.toArray(typesArray);
		return typesArray;
	}

	/**
	 * Appends to the caller's list with the same existence and named-type filters as
	 * collectNamedTypes, but for one package and with no progress reporting.
	 */
	public void collectFragmentTypes(List types, IPackageFragment pkg,
			boolean isWorkingCopy) throws JavaModelException {
		ICompilationUnit[] cus = pkg.getCompilationUnits();
		for (int ci = 0; ci < cus.length; ci++) {
			if (!cus[ci].exists())
				continue;
			if (isWorkingCopy)
				CompilationUnitWorkingCopy.instance
						.ensureWorkingCopy(cus[ci], null);
			IType[] cls = cus[ci].getAllTypes();
			for (int ti = 0; ti < cls.length; ti++) {
				if (!cls[ti].exists())
					continue;
				if (JavaTypeUtil.isNamedJavaType(cls[ti]))
					types.add(cls[ti]);
			}
		}
	}

	/**
	 * Maps type key to class annotation for types whose annotation has a UML description.
	 */
	public HashMap collectClassAnnotations(IJavaProject mainJavaProject,
			IType[] types, boolean forceAnalysis, IProgressMonitor monitor)
	throws CoreException {
		HashMap retMap = new HashMap();
		// Without forceAnalysis an already configured project yields an empty map and no monitor
		// task is begun.
		if (!forceAnalysis
				&& UMLProjectNature.isConfigured(mainJavaProject
						.getProject(), monitor))
			return retMap;
		monitor.beginTask("Collection annotation", types.length);
		for (int i = 0; i < types.length; i++) {
			IType type = types[i];
			monitor.subTask(type.getElementName());
			IClassifierAnnotation annotation = ModelAnnotationFactory2.instance
					.getClassAnnotation(type);
			if (annotation.hasUMLDescription()) {
				String key = JavaElementLookup.getKey(type);
				retMap.put(key, annotation);
			}
			monitor.worked(1);
		}
		return retMap;
	}

	/**
	 * Infers association ends and accessor property names when no imported classifier is
	 * available; the first loop works from attribute annotations, the second from abstract or
	 * interface accessor pairs not seen in the first.
	 */
	public void updateAnnotationAssociations(IType type,
			IClassifierAnnotation annotation, boolean overwriteExisting) {
		Set processed = new HashSet();
		try {
			Collection attrAnnotations = annotation
					.getAttributeAnnotations();
			for (Iterator paIt = attrAnnotations.iterator(); paIt.hasNext();) {
				IPropertyAnnotation pa = (IPropertyAnnotation) paIt.next();
				// True when overwriteExisting is false or the property has no description; when
				// false the end is still attached but neither the property nor the class is marked
				// dirty.
				boolean applyDetailsImmediately = !overwriteExisting
						|| !pa.hasUMLDescription();
				String propertyName = pa.getPropertyName();
				// Properties without a Java binding, or whose field no longer exists, are skipped
				// before any accessor is touched.
				if (pa.getJavaBinding() == null)
					continue;
				IField field = (IField) pa.getJavaBinding()
						.getElement();
				if (field == null || !field.exists())
					continue;
				// Create inverse association
				String sign = field.getTypeSignature();
				// For a field typed Foo[] the count is 1 and the element type resolves to Foo,
				// giving multiplicity 0..-1; a scalar or collection-typed field gives 0..1, since
				// only array dimensions are counted.
				int arrayDepth = Signature.getArrayCount(sign);
				String typeName = Signature
						.toString(Signature.getElementType(sign));
				typeName = JavaElementLookup.resolveTypeName(type,
						typeName);
				// Accept source classes only
				IType jdtClass = JavaElementLookup.findType(type
						.getJavaProject(), typeName);
				// Association ends are created only for types found in the project's source, not
				// for library types.
				if (jdtClass != null && jdtClass.exists()
						&& JavaTypeUtil.isSourceElement(jdtClass)) {
					// Create multiplicity
					IAssociationEndAnnotation covertEnd = ModelAnnotationFactory2.instance
							.createAssociationEndAnnotation(pa, pa
									.getJavaBinding(), Collections.EMPTY_LIST);
					pa.setAssociationEndAnnotation(covertEnd);
					covertEnd.setMultiplicity(new Multiplicity(0,
							arrayDepth > 0 ? -1 : 1));
					pa.setDirty(applyDetailsImmediately);
					if(applyDetailsImmediately) annotation.setDirty(true);
				}
				// Point getter method
				IMethod method = GetterSetterUtil.getGetter(field);
				// A found getter annotation receives the field's property name unless the keep
				// rule applies, and it is recorded so the second loop leaves it alone.
				if (method != null && method.exists()) {
					IMethodAnnotation methodAnn = annotation
							.findMethodAnnotation(method);
					if (methodAnn != null) {
						if (!overwriteExisting || !methodAnn.hasUMLDescription()) {
							methodAnn.setPropertyName(propertyName);
							methodAnn.setDirty(true);
							annotation.setDirty(true);
						}
						processed.add(methodAnn);
					}
				}
				// Point setter method
				method = GetterSetterUtil.getSetter(field);
				// Setter handling mirrors the getter handling above.
				if (method != null && method.exists()) {
					IMethodAnnotation methodAnn = annotation
							.findMethodAnnotation(method);
					if (methodAnn != null) {
						if (!overwriteExisting || !methodAnn.hasUMLDescription()) {
							methodAnn.setPropertyName(propertyName);
							methodAnn.setDirty(true);
							annotation.setDirty(true);
						}
						processed.add(methodAnn);
					}
				}
			}
			// In an interface every method is considered below, while a class contributes only its
			// abstract methods.
			boolean isInterface = type.isInterface();
			// Deploy non-standard abstract properties
			for (Iterator iterator = annotation.getMethodAnnotations()
					.iterator(); iterator.hasNext();) {
				IMethodAnnotation mAnn = (IMethodAnnotation) iterator.next();
				if (processed.contains(mAnn))
					continue;
				IMethod method = (IMethod) mAnn.getJavaBinding()
						.getElement();
				if (method == null || !method.exists())
					continue;
				if (!isInterface && !Flags.isAbstract(method.getFlags()))
					continue;
				// Setup
				PropertyPair pair = JavaModelServices.getInstance()
						.findPropertyPair(method);
				// Methods that form no property pair are skipped.
				if (pair == null)
					continue;
				IMethod getter = pair.getGetter();
				IMethod setter = pair.getSetter();
				// Both accessors must exist; a lone getter or setter is skipped.
				if (getter == null || !getter.exists() || setter == null
						|| !setter.exists())
					continue;
				// The getter's own annotation is looked up because the current one may belong to
				// the setter.
				mAnn = annotation.findMethodAnnotation(getter);
				if (mAnn == null)
					continue;
				mAnn.setPropertyName(pair.getPropertyName());
				mAnn.setDirty(true);
				// Extract association end
				String sign = getter.getReturnType();
				// The getter's return type plays the role of the field type, with the same
				// array-depth multiplicity rule.
				int arrayDepth = Signature.getArrayCount(sign);
				String typeName = Signature
						.toString(Signature.getElementType(sign));
				typeName = JavaElementLookup.resolveTypeName(type,
						typeName);
				// Accept source classes only
				IType jdtClass = JavaElementLookup.findType(type
						.getJavaProject(), typeName);
				if (jdtClass != null && jdtClass.exists()
						&& JavaTypeUtil.isSourceElement(jdtClass)) {
					// Create attribute annotation
					IAssociationEndAnnotation covertEnd = ModelAnnotationFactory2.instance
							.createAssociationEndAnnotation(mAnn, mAnn
									.getJavaBinding(), Collections.EMPTY_LIST);
					mAnn.setAssociationEndAnnotation(covertEnd);
					covertEnd.setMultiplicity(new Multiplicity(0,
							arrayDepth > 0 ? -1 : 1));
				}
				// Process setter
				mAnn = annotation.findMethodAnnotation(setter);
				// The setter gets the same property name, and the class annotation is marked dirty
				// even when no association end was created.
				mAnn.setPropertyName(pair.getPropertyName());
				mAnn.setDirty(true);
				annotation.setDirty(true);
			}
		} catch (Exception e) {
			// Any exception ends processing of this type only; it is printed, not rethrown, so the
			// analysis continues with the next type.
			e.printStackTrace();
		}
	}

	/**
	 * Select the proper property annotations to be updated based on the
	 * attribute details provided from imported {@link IClassifier}
	 * 
	 * @param project
	 *            project used to compute method keys
	 * @param type
	 *            Java type being analyzed
	 * @param classifier
	 *            imported classifier of the type
	 * @param classAnnotation
	 *            annotation of the type
	 * @param bKeep
	 *            keep annotations that already have a UML description
	 */
	public void syncAttributesWithClassifier(IProject project, IType type,
			IClassifier classifier, IClassifierAnnotation classAnnotation,
			boolean bKeep) {
		// Build structures for optimized search and performance tunning
		HashMap propertyAnnotations = new HashMap(20);
		// Keys are member names, falling back to the bound element's name; a later annotation with
		// the same key replaces an earlier one.
		for (Iterator paIt = classAnnotation.getAttributeAnnotations()
				.iterator(); paIt.hasNext();) {
			IPropertyAnnotation pa = (IPropertyAnnotation) paIt.next();
			String name = pa.getMemberName();
			if (name == null) {
				if (pa.getJavaBinding() != null)
					name = pa.getJavaBinding().getElement()
							.getElementName();
			}
			propertyAnnotations.put(name, pa);
		}
		// Build structures for optimized search and performance tunning
		HashMap methodAnnotations = new HashMap(30);
		// Keys join the method's element name with the key from JavaElementLookup.getMethodKey,
		// the same form applyPropertyToMethod builds from an imported method's name and signature.
		for (Iterator maIt = classAnnotation.getMethodAnnotations().iterator(); maIt
				.hasNext();) {
			IMethodAnnotation ma = (IMethodAnnotation) maIt.next();
			IJavaBinding binding = ma.getJavaBinding();
			if (binding != null) {
				IMethod method = (IMethod) binding.getElement();
				if (method == null)
					continue;
				String sig = JavaElementLookup.getMethodKey(project,
						method, true);
				if (sig != null)
					methodAnnotations.put(method.getElementName() + sig, ma);
			}
		}

		// For attribute in array
		IAttribute[] attributes = classifier.getAttributes();
		// Each imported attribute is matched first by field name and then, if that fails, through
		// its getter's annotation.
		for (int ai = 0; ai < attributes.length; ai++) {
			IAttribute attribute = attributes[ai];
			int changed = 0;
			String fieldName = attribute.getName();
			String propName = attribute.getPropertyName();
			IPropertyAnnotation propAnn = (IPropertyAnnotation) propertyAnnotations
					.get(fieldName);
			// When no annotation matches the field name, the attribute can be recovered only
			// through an annotated getter.
			if (propAnn == null) {
				IField field = type.getField(fieldName);
				propAnn = (IPropertyAnnotation) propertyAnnotations
						.get(field.getElementName());
				if (propAnn != null)
					continue;
				// Check by method in case of ill (mixed) naming
				com.obvelin.uml.common.jre.IMethod getter = attribute
						.getQualifiedGetterMethod();
				// The getter's method annotation is replaced by an attribute annotation built on
				// the same binding and marked dirty.
				if (getter != null) {
					// Get accessor method (if possible)
					IMethodAnnotation mAnn = (IMethodAnnotation) methodAnnotations
							.get(getter.getName() + getter.getSignature());
					if (mAnn == null)
						continue;
					IJavaBinding binding = mAnn.getJavaBinding();
					if (binding == null)
						continue;
					// Create attribute annotation
					propAnn = classAnnotation
							.createAttributeAnnotation(binding);
					classAnnotation.removeMethodAnnotation(mAnn);
					propAnn.setDirty(true);
					com.obvelin.uml.common.jre.IMethod method = attribute
							.getQualifiedGetterMethod();
					if (method != null)
						changed = applyPropertyToMethod(methodAnnotations,
								propName, changed, method, bKeep);
				}
				// With no annotation found, the attribute is skipped entirely.
				if (propAnn == null)
					continue;
				// Re-update incomplete property map (optimization)
				propertyAnnotations.put(propName, propAnn);
			} else {
				// Apply property to getter annotation
				com.obvelin.uml.common.jre.IMethod method = attribute
						.getQualifiedGetterMethod();
				if (method != null)
					changed = applyPropertyToMethod(methodAnnotations,
							propName, changed, method, bKeep);
			}
			// Apply property to setter annotation
			com.obvelin.uml.common.jre.IMethod method = attribute
					.getQualifiedSetterMethod();
			// The setter is updated on every path that reaches this point, adding to the same
			// change count.
			if (method != null)
				changed = applyPropertyToMethod(methodAnnotations,
						propName, changed, method, bKeep);
			// Do not apply association details to static fields
			if (Flags.isStatic(attribute.getFlags()))
				continue;
			// Association details are applied when keeping is off or the property has no
			// description; dirty is set only if an accessor changed, e.g. getter and setter
			// updated gives changed 2.
			if (!bKeep || !propAnn.hasUMLDescription()) {
				propAnn.setPropertyName(propName);
				applyAttributeAssociation(type, classifier, classAnnotation,
						attribute, propAnn);
				if (changed > 0)
					propAnn.setDirty(true);
			}
		}
	}

	/**
	 * Returns changed plus one when the matching method annotation was updated, else changed
	 * unchanged; a method with no annotation in the map counts nothing.
	 */
	private int applyPropertyToMethod(HashMap methodAnnotations,
			String propName, int changed,
			com.obvelin.uml.common.jre.IMethod method, boolean bKeep) {
		IMethodAnnotation mAnn = (IMethodAnnotation) methodAnnotations
				.get(method.getName() + method.getSignature());
		if (mAnn != null) {
			if (!bKeep || !mAnn.hasUMLDescription()) {
				mAnn.setPropertyName(propName);
				mAnn.setDirty(true);
				changed++;
			}
		}
		return changed;
	}

	/*
	 * Process attribute association
	 */
	public void applyAttributeAssociation(IType type, IClassifier classifier,
			IClassifierAnnotation classAnnotation, IAttribute attribute,
			IPropertyAnnotation propAnn) {
		// Ordering is copied even when the attribute has no association.
		IAssociation association = attribute.getAssociation();
		propAnn.setOrdering(attribute.isOrdered());
		if (association == null)
			return;
		IMemberAnnotation memberAnnotation = propAnn;
		IJavaBinding binding = propAnn.getJavaBinding();
		// Without a binding only the ordering is applied.
		if (binding != null) {
			// Obtain java element
			IMember property = (IMember) binding.getElement();
			// When the bound member is gone, the getter's annotation found by name and signature
			// carries the association end instead; without one, nothing more is applied.
			if (property == null || !property.exists()) {
				com.obvelin.uml.common.jre.IMethod method = attribute
						.getQualifiedGetterMethod();
				if (method == null)
					return;
				memberAnnotation = classAnnotation.findMethodAnnotation(method
						.getName(), method.getSignature());
				if (memberAnnotation == null)
					return;
			}
			// Ensure association end exists
			IAssociationEndAnnotation endAnn = memberAnnotation
					.getAssociationEndAnnotation();
			// An existing end is reused, so repeated runs update the same end instead of adding
			// another.
			if (endAnn == null) {
				endAnn = ModelAnnotationFactory2.instance
						.createAssociationEndAnnotation(memberAnnotation);
				endAnn.setPropertyName(attribute.getPropertyName());
				memberAnnotation.setAssociationEndAnnotation(endAnn);
			}
			// Apply association to annotation
			applyAssociationEnd(association, endAnn);
		}
	}

	/*
	 * Process information about association end or qualifier details
	 */
	public void applyAssociationEnd(IAssociation assoc,
			IAssociationEndAnnotation offer) {
		// Multiplicity is copied directly from the association's bounds.
		offer
				.setMultiplicity(new Multiplicity(assoc.getLowerBound(), assoc
						.getUpperBound()));
		// Read-only is only ever set here, never cleared, so an end already marked read-only stays
		// so.
		if (!assoc.isChangeable())
			offer.setReadOnly(true);
		// Maintain bidirectional association if present
		IAssociation reverse = assoc.getOpposite();
		// With an opposite end, an inverse participant pairs the target class with the opposite
		// attribute's property name; otherwise only the element type is set.
		if (reverse != null) {
			String srcName = assoc.getTargetClassName();
			offer.addInverse(new Participant(srcName, reverse.getAttribute()
					.getPropertyName()));
		} else {
			// Basic association information
			offer.setElementType(assoc.getTargetClassName());
		}
		// Update ordering details
		if (assoc.isOrdered() && assoc.getUpperBound() == -1)
			offer.setOrdering(true);
		// Update qualifier
		IQualifier qualifier = assoc.getQualifier();
		// A qualifier is copied with its key name, key type and value type.
		if (qualifier != null) {
			String keyType = qualifier.getKeyType();
			String valType = qualifier.getValueType();
			offer.setQualifier(new Qualifier(qualifier.getKeyName(), keyType,
					valType));
		}
	}

	/*
	 * Replace the last dot with a slash
	 */
	public String toResourcePath(String elementPath) {
		// Only the last dot changes, e.g. "a.b.C" becomes "a.b/C"; a string with no dot comes back
		// as it is.
		int pos = elementPath.lastIndexOf('.');
		if (pos != -1) {
			elementPath = elementPath.substring(0, pos) + "/"
					+ elementPath.substring(pos + 1);
		}
		return elementPath;
	}

	/**
	 * Static accessor the anonymous release runnable uses to read the field from the outer
	 * instance.
	 */
	public static IProject getCurrentProject(
			ProjectClassAnalyzer projectClassAnalyzer) {
		return projectClassAnalyzer.currentProject;
	}
}
