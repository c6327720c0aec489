/*
 * Supplies the standard edition's services to the UML tooling through IEclipseUMLEditionExtension.
 * Most getters create their implementation on first request and keep it in a static field, so
 * every instance of this class hands out the same objects. Project sessions and project
 * descriptions are instead built on each call. The plugin can create the resource change listener
 * up front through ensureResourceChangeListener.
 */
package com.obvelin.uml.std;

import com.obvelin.uml.IEclipseUMLEditionExtension;
import com.obvelin.uml.common.java.annotations.IAnnotationFactory;
import com.obvelin.uml.support.DefaultDialogFactory;
import com.obvelin.uml.support.DefinitionService;
import com.obvelin.uml.support.DeploymentDialogFactory;
import com.obvelin.uml.support.DiagramViewHandler;
import com.obvelin.uml.support.DiagramViewService;
import com.obvelin.uml.support.DialogFactory;
import com.obvelin.uml.support.EditModelFactory;
import com.obvelin.uml.support.EditPageFactory;
import com.obvelin.uml.support.EditPageProvider;
import com.obvelin.uml.support.ElementKeyCodec;
import com.obvelin.uml.support.ElementKeyProvider;
import com.obvelin.uml.support.ModelAnnotationFactory2;
import com.obvelin.uml.support.ModelRegistry;
import com.obvelin.uml.support.ModelService;
import com.obvelin.uml.support.ProjectDescriptionManager;
import com.obvelin.uml.support.ProjectSession;
import com.obvelin.uml.support.ResourceListener;
import com.obvelin.uml.support.SequenceMessageToolbarProvider;
import com.obvelin.uml.support.ToolbarContributor;
import com.obvelin.uml.support.TraceOptionsProvider;
import com.obvelin.uml.support.UMLProjectModelManager;
import com.obvelin.uml.support.UmlAssociationHelper;
import com.obvelin.uml.support.ValidatorService;
import com.obvelin.uml.project.properties.ProjectDescription;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public class EUML2StdEdition implements IEclipseUMLEditionExtension {

	/**
	 * Static rather than per-instance: a service created through one edition object is reused by
	 * every other one.
	 */
	private static ModelService modelService = null;
	private static ToolbarContributor profileService = null;
	private static EditPageProvider libraryService = null;
	private static DialogFactory primaryTypeProvider = null;
	private static DialogFactory secondaryTypeProvider = null;
	private static DiagramViewHandler templateService = null;
	private static ElementKeyProvider primitiveService = null;
	private static ValidatorService validatorService = null;
	private static DefinitionService definitionService = null;
	/**
	 * Filled by ensureResourceChangeListener, which both plugin start-up and
	 * getResourceChangeListener call, so it is created once however it is first reached.
	 */
	private static ResourceListener resourceChangeListener;

	/**
	 * Static so the plugin can create the listener at start-up before any edition object exists;
	 * later calls find it set and do nothing.
	 */
	public static void ensureResourceChangeListener() {
		if (resourceChangeListener == null) {
			resourceChangeListener = new JavaResourceChangeListener();
		}
	}

	public ModelService getModelService() {
		if (modelService == null) {
			modelService = new TraceOptionsProvider();
		}
		return modelService;
	}
	/**
	 * Returns a shared instance owned by ModelAnnotationFactory2 rather than one cached here.
	 */
	public IAnnotationFactory getAnnotationFactory() {
		return ModelAnnotationFactory2.instance;
	}
	public ToolbarContributor getProfileService() {
		if (profileService == null) {
			profileService = new SequenceMessageToolbarProvider();
		}
		return profileService;
	}
	public DiagramViewHandler getTemplateService() {
		if (templateService == null) {
			templateService = new DiagramViewService();
		}
		return templateService;
	}
	public EditPageProvider getLibraryService() {
		if (libraryService == null) {
			libraryService = new EditPageFactory();
		}
		return libraryService;
	}
	/**
	 * The primary and secondary providers share the DialogFactory type but are two separate cached
	 * objects of different classes.
	 */
	public DialogFactory getPrimaryTypeProvider() {
		if (primaryTypeProvider == null) {
			primaryTypeProvider = new DeploymentDialogFactory();
		}
		return primaryTypeProvider;
	}
	public DialogFactory getSecondaryTypeProvider() {
		if (secondaryTypeProvider == null) {
			secondaryTypeProvider = new DefaultDialogFactory();
		}
		return secondaryTypeProvider;
	}

	public ElementKeyProvider getPrimitiveService() {
		if (primitiveService == null) {
			primitiveService = new ElementKeyCodec();
		}
		return primitiveService;
	}
	

	/**
	 * No caching: each call builds a new UMLProjectModelManager for the given project and monitor.
	 */
	public ProjectSession createProjectSession(IProject project,
			IProgressMonitor monitor) {
		return new UMLProjectModelManager(project, monitor);
	}

	public ResourceListener getResourceChangeListener() {
		ensureResourceChangeListener();
		return resourceChangeListener;
	}

	public ValidatorService getValidatorService() {
		if (validatorService == null) {
			validatorService = new UmlAssociationHelper();
		}
		return validatorService;
	}

	public DefinitionService getDefinitionService() {
		if (definitionService == null) {
			definitionService = new EditModelFactory();
		}
		return definitionService;
	}
	/**
	 * This edition offers no ModelRegistry, so callers receive null.
	 */
	public ModelRegistry getExtensionHelper() {
		return null;
	}

	/**
	 * Loaded again on every call through ProjectDescriptionManager; nothing is cached here.
	 */
	public ProjectDescription getProjectDescription(IProject project) {
		return ProjectDescriptionManager.loadDescription(project);
	}

}
