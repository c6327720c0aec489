/*
 * Base for diagram edit commands whose work runs under a modal progress dialog. execute wraps the
 * subclass's runWithMonitor between DependencyResolver.beginModelUpdate and endModelUpdate on the
 * diagram's model root. It shows failures in an error dialog and undoes the command when the run
 * is cancelled. undo and dispose both clear the models held by the BuildTask tracker.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.ui.editors.editmodel.DiagramEditModel;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.uml2.uml.Classifier;

public abstract class AbstractEditCommand extends EditCommand
{
	public DiagramEditModel diagramModel;
	public Classifier classifier;
	public String name;
	public BuildTask tracker;
	public ActivationDiagramEditor context;
	
	public AbstractEditCommand(DiagramEditModel diagramModel, Classifier classifier, String name, BuildTask tracker, ActivationDiagramEditor context)
	{
		this.diagramModel = diagramModel;
		this.classifier = classifier;
		this.name = name;
		this.tracker = tracker;
		this.context = context;
	}

	public void execute()
	{
		IWorkbenchWindow ww = UMLPlugin.getDefault().getWorkbench()
				.getActiveWorkbenchWindow();
		Shell shell = ww.getShell();
		
		try
		{
			DependencyResolver.beginModelUpdate(diagramModel.getModelRoot());
			// fork=false runs runWithMonitor in the UI thread, and cancelable=true lets the user
			// cancel from the dialog.
			new ProgressMonitorDialog(shell).run(false, true, 
					new IRunnableWithProgress()
					{
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
						{
							runWithMonitor(monitor);
						}
					});
		}
		catch (final InvocationTargetException ite)
		{
			// Exceptions thrown inside runWithMonitor arrive here wrapped; the error dialog is
			// shown first, then the unwrapped cause is logged.
			final Throwable target = ite.getTargetException();
			String msg = ResourceMessages.getMessageById(568);
			String title = ResourceMessages.getMessageById(567);
			MessageDialog.openError(UMLPlugin.getActiveShell(), title, msg);
			ErrorLogger.logException(target);
		}
		catch (final InterruptedException ie)
		{
			// A cancelled or interrupted run is rolled back through undo, which also refreshes the
			// diagram.
			undo();
		}
		finally
		{
			// Runs on every path, so each beginModelUpdate is matched even when the dialog throws.
			DependencyResolver.endModelUpdate(diagramModel.getModelRoot());
		}
	}                     
	
	abstract public void runWithMonitor(IProgressMonitor mon);
	
	@Override
	public void undo()
	{
		super.undo();
		diagramModel.refreshDiagram();
		tracker.reset();
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		// After dispose, diagramModel is null, so execute, undo and canExecute must not be called
		// again.
		diagramModel = null;
		classifier = null;
		tracker.reset();
	}
	
	public boolean canExecute()
	{
		// The command can execute only when the diagram has no pending elements.
		if (diagramModel.getPendingElements().size() == 0)
			return true;
		else 
			return false;
	}
}
