// Stand-in for the core modelling program (not rebuilt): what it asks of an edition plug-in that it loads.
package com.obvelin.uml;

import com.obvelin.uml.common.java.annotations.IAnnotationFactory;
import com.obvelin.uml.project.properties.ProjectDescription;
import com.obvelin.uml.support.DefinitionService;
import com.obvelin.uml.support.DiagramViewHandler;
import com.obvelin.uml.support.DialogFactory;
import com.obvelin.uml.support.EditPageProvider;
import com.obvelin.uml.support.ElementKeyProvider;
import com.obvelin.uml.support.ModelRegistry;
import com.obvelin.uml.support.ModelService;
import com.obvelin.uml.support.ProjectSession;
import com.obvelin.uml.support.ResourceListener;
import com.obvelin.uml.support.ToolbarContributor;
import com.obvelin.uml.support.ValidatorService;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IEclipseUMLEditionExtension {
	ModelService getModelService();

	IAnnotationFactory getAnnotationFactory();

	ToolbarContributor getProfileService();

	DiagramViewHandler getTemplateService();

	EditPageProvider getLibraryService();

	DialogFactory getPrimaryTypeProvider();

	DialogFactory getSecondaryTypeProvider();

	ElementKeyProvider getPrimitiveService();

	ProjectSession createProjectSession(IProject project, IProgressMonitor monitor);

	ResourceListener getResourceChangeListener();

	ValidatorService getValidatorService();

	DefinitionService getDefinitionService();

	ModelRegistry getExtensionHelper();

	ProjectDescription getProjectDescription(IProject project);
}
