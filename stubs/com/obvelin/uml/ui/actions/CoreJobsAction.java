// Stand-in for the core modelling program (not rebuilt): the core's part of its editors' jobs, as popup actions on Java elements.
package com.obvelin.uml.ui.actions;

import com.obvelin.uml.EditionLoader;
import com.obvelin.uml.IEclipseUMLEditionExtension;
import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.support.CycleAnalysisJob;
import com.obvelin.uml.support.CycleDataFactory;
import com.obvelin.uml.support.CycleExplorerHelper;
import com.obvelin.uml.support.DependencyResolver;
import com.obvelin.uml.support.EditPage;
import com.obvelin.uml.support.EditPageProvider;
import com.obvelin.uml.support.IUMLModelManager;
import com.obvelin.uml.support.JavaElementLookup;
import com.obvelin.uml.support.ProjectModelUtils;
import com.obvelin.uml.support.ToolbarContributor;
import com.obvelin.uml.ui.editors.editmodel.ClassDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.ClassifierEditModel;
import com.obvelin.uml.ui.editors.editmodel.EnumerationEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.InstanceEditModel;
import com.obvelin.uml.ui.editors.editmodel.PackageEditModel;
import com.obvelin.uml.ui.editors.editmodel.ReturnArrowEditModel;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;
import com.obvelin.uml.ui.editors.editmodel.options.CycleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Operation;

/**
 * One delegate for the actions "com.obvelin.uml.ui.actions.<job>": properties, reverse, expand, message,
 * dependencies, cycles. Each gets the edition, builds the edit model the core's editor would hand in and calls the
 * edition's service; a service that answers no command is shown as refused.
 */
public class CoreJobsAction implements IObjectActionDelegate {
	public static final String PREFIX = "com.obvelin.uml.ui.actions."; //$NON-NLS-1$

	private IJavaElement element;

	private Shell shell;

	public void setActivePart(IAction action, IWorkbenchPart part) {
		shell = part == null ? null : part.getSite().getShell();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		element = first instanceof IJavaElement ? (IJavaElement) first : null;
	}

	public void run(IAction action) {
		if (element == null)
			return;
		if (shell == null)
			shell = UMLPlugin.getActiveShell();
		String job = action.getId().substring(PREFIX.length());
		IEclipseUMLEditionExtension edition = EditionLoader.getEdition();
		if (edition == null) {
			MessageDialog.openError(shell, action.getText(), "No edition is installed.");
			return;
		}
		IProject project = element.getJavaProject().getProject();
		try {
			if ("properties".equals(job))
				openProperties(edition, project);
			else if ("dependencies".equals(job))
				edition.getTemplateService().showDependencies(project, umlElement(project), null);
			else if ("cycles".equals(job))
				showCycles(edition, element.getJavaProject());
			else
				sequence(edition, project, job, action.getText());
		} catch (Exception e) {
			MessageDialog.openError(shell, action.getText(), String.valueOf(e));
		}
	}

	private IType typeOf() {
		return element instanceof IType ? (IType) element : ((IMember) element).getDeclaringType();
	}

	/** The element of the project's UML model that stands for the selected type or package. */
	private Element umlElement(IProject project) {
		IUMLModelManager manager = ProjectModelUtils.managerFor(project);
		if (element instanceof IPackageFragment)
			return manager.bindPackage((IPackageFragment) element);
		return manager.bindClassifier(typeOf(), true);
	}

	private void openProperties(IEclipseUMLEditionExtension edition, IProject project) throws Exception {
		EditPageProvider pages = edition.getLibraryService();
		if (element instanceof IJavaProject) {
			EditPage page = edition.getSecondaryTypeProvider().createSecondPanel(shell, project, true);
			page.setModel(new SchemaEditModel(ProjectModelUtils.managerFor(project).getPackageRoot(), element, project));
			page.open();
			return;
		}
		SchemaEditModel model = element instanceof IPackageFragment ? new PackageEditModel()
				: typeOf().isEnum() ? new EnumerationEditModel() : new ClassifierEditModel();
		new ClassDiagramEditModel().addChild(model);
		model.setElement(umlElement(project));
		model.setJavaElement(element instanceof IMember ? typeOf() : element);
		model.setProject(project);
		EditPage page;
		if (element instanceof IPackageFragment)
			page = pages.createPackagePage(shell, (PackageEditModel) model);
		else if (element instanceof IType)
			page = pages.createClassifierPage(shell, (ClassifierEditModel) model);
		else if (element instanceof IMethod && ((IMethod) element).isConstructor())
			page = pages.createNewMethodPage(shell, (ClassifierEditModel) model, (IMethod) element, false);
		else if (element instanceof IMethod)
			page = pages.createMethodPage(shell, (ClassifierEditModel) model, (IMethod) element, false);
		else if (model instanceof EnumerationEditModel)
			page = pages.createFieldPage(shell, (ClassifierEditModel) model, (IField) element);
		else
			page = pages.createFieldAnnotationPage(shell, (ClassifierEditModel) model, (IField) element);
		page.setModel(model);
		page.open();
	}

	private void showCycles(IEclipseUMLEditionExtension edition, IJavaProject project) throws Exception {
		edition.getTemplateService().showCycles(Collections.EMPTY_LIST);
		CycleExplorerView view = (CycleExplorerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView(CycleExplorerView.ID);
		if (view == null || !view.enabled)
			return; // the view shows its own refusal
		CycleAnalysisJob job = new CycleAnalysisJob(
				CycleDataFactory.create(CycleType.DEFAULT, project, project, CycleExplorerHelper.createDefaultOptions()), view);
		new ProgressMonitorDialog(shell).run(true, true, job);
		if (job.isNoCycles())
			MessageDialog.openInformation(shell, "Cycles", "No dependency cycle in " + project.getElementName() + ".");
		view.refresh(true);
	}

	/** Reverses the method into a new sequence diagram, then expands its first call or opens that call's dialog. */
	private void sequence(IEclipseUMLEditionExtension edition, IProject project, String job, String title) {
		IMethod method = (IMethod) element;
		ToolbarContributor tools = edition.getProfileService();
		Operation operation = JavaElementLookup.toOperation(DependencyResolver.resolveModel(project, method.getDeclaringType()), method);
		SequenceDiagramEditModel diagram = new SequenceDiagramEditModel(project, operation);
		Command reverse = tools.createDefaultCommand(partOf(diagram));
		if (reverse == null) {
			MessageDialog.openWarning(shell, title, "The edition refused to reverse " + method.getElementName() + " into a sequence diagram.");
			return;
		}
		reverse.execute();
		SequenceMessageEditModel call = firstCall(diagram);
		if (call != null && "expand".equals(job)) {
			Command expand = tools.createCommand(partOf(call));
			if (expand == null) {
				MessageDialog.openWarning(shell, title, "The edition refused to expand the message " + call.getActionClass() + ".");
				return;
			}
			expand.execute();
		} else if (call != null && "message".equals(job)) {
			tools.createMessageDialog(shell, project, call, false).open();
		}
		MessageDialog.openInformation(shell, title, describe(diagram));
	}

	private static AbstractGraphicalEditPart partOf(Object model) {
		AbstractGraphicalEditPart part = new AbstractGraphicalEditPart() {
			protected IFigure createFigure() {
				return null;
			}

			protected void createEditPolicies() {
			}
		};
		part.setModel(model);
		return part;
	}

	private static List messages(SequenceDiagramEditModel diagram) {
		List messages = new ArrayList();
		for (Iterator it = diagram.eAllContents(); it.hasNext();) {
			Object each = it.next();
			if (each instanceof GraphicalEditModel)
				messages.addAll(((GraphicalEditModel) each).getConnections());
		}
		return messages;
	}

	private static SequenceMessageEditModel firstCall(SequenceDiagramEditModel diagram) {
		for (Object each : messages(diagram))
			if (!(each instanceof ReturnArrowEditModel) && ((SequenceMessageEditModel) each).getElement() instanceof IMethod)
				return (SequenceMessageEditModel) each;
		return null;
	}

	private static String lifeline(GraphicalEditModel end) {
		GraphicalEditModel owner = end instanceof InstanceEditModel || end == null ? end : end.findAncestor(InstanceEditModel.class);
		return owner == null ? "?" : ((InstanceEditModel) owner).getName(); //$NON-NLS-1$
	}

	/** The instances and messages of the diagram, one a line. */
	public static String describe(SequenceDiagramEditModel diagram) {
		StringBuilder text = new StringBuilder("Instances:");
		for (Iterator it = diagram.eAllContents(); it.hasNext();) {
			Object each = it.next();
			if (each instanceof InstanceEditModel)
				text.append("\n  ").append(((InstanceEditModel) each).getName());
		}
		text.append("\nMessages:");
		for (Object each : messages(diagram)) {
			SequenceMessageEditModel message = (SequenceMessageEditModel) each;
			text.append("\n  ").append(lifeline(message.getSource())).append(" -> ").append(lifeline(message.getTarget()))
					.append(": ").append(message.getActionClass());
		}
		return text.toString();
	}
}
