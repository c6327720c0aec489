/*
 * Action that generates code for a profile by running the "generate" target of its XDoclet Ant
 * build file. run first saves all editors. It then works inside a cancellable progress dialog: it
 * writes the build file from the profile configuration if the file is missing, and launches Ant
 * through generateFile. Failures inside the runnable come back wrapped in
 * InvocationTargetException; they are shown in an error dialog and logged.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class GenerateCodeAction extends Action {

	private DefaultProfileImpl source;

	public GenerateCodeAction(DefaultProfileImpl source) {
		super(ResourceMessages.getMessageById(447));
		this.source = source;
	}

	/**
	 * Disabled while the profile configuration has no entries, because there would be nothing to
	 * write into a build file.
	 */
	@Override
	public boolean isEnabled() {
		if (source.getConfiguration().getEntries().length == 0) {
			return false;
		}
		return true;
	}

	/**
	 * @return true if this action is runnable
	 */
	public boolean canRun() {
		// Always true here, so the error branch at the start of run is reached only if a subclass
		// overrides this method.
		return true;
	}

	/**
	 * @see Action#run()
	 */
	@Override
	public void run() {
		if (!canRun()) {
			String title = ResourceMessages.getMessageById(148);
			String msg = ResourceMessages.formatMessage(149, source.getName());
			MessageDialog.openError(UMLPlugin.getActiveShell(), title,
					msg);
			return;
		}
		final Shell shell = UMLPlugin.getDefault().getWorkbench()
				.getActiveWorkbenchWindow().getShell();
		// saveAllEditors returns false if the user cancels the save prompt, and that stops
		// generation.
		if (!saveEditors()) {
			return;
		}	
		try {
			// fork=true runs the work off the UI thread. cancelable=true lets the user cancel, and
			// a cancel arrives as InterruptedException.
			new ProgressMonitorDialog(shell).run(true, true,
					new IRunnableWithProgress() {

						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							try {
								XDocletBuildFileWriter writer = source.getBuildFileWriter();
								IProject project = source.getProject();
								IFile buildFile = project.getFile(writer.getBuildFilePath());
								// An existing build file is reused as it is, so edits made to it
								// are kept and later configuration changes are not written into
								// it.
								if (!buildFile.exists()) {
									writer.writeBuildFile(project, source.getConfiguration().getEntries());
								}
								generateFile(buildFile, monitor);
							} catch (Exception e) {
								// Wrapping lets any failure, checked or unchecked, leave the
								// IRunnableWithProgress and reach the error handling below.
								throw new InvocationTargetException(e);
							} finally {
								monitor.done();
							}
						}
					});
		} catch (InvocationTargetException e) {
			Throwable inner = e.getTargetException();
			String msg = inner.getMessage();
			String key = ResourceMessages.getMessageById(86);
			// A LaunchException supplies its own dialog title through getKey; every other failure
			// uses a generic title.
			if (inner instanceof LaunchException) {
				key = ((LaunchException) inner).getKey();
			}
			MessageDialog.openError(UMLPlugin.getActiveShell(),
					key, msg);
			ErrorLogger.logException(inner);
		} catch (InterruptedException e) {
			// do nothing
		}
	}

	public void generateFile(IFile buildfile, IProgressMonitor monitor)
			throws LaunchException {
		// Five units in total: one before the launch and four after Ant returns, so progress jumps
		// from 20% to 100%.
		monitor.beginTask(ResourceMessages.getMessageById(449), 5);
		monitor.worked(1);
		AntLaunchHelper.launchAntWithRefresh(buildfile, "generate",
				264, true, monitor);
		monitor.worked(4);
	}

	public boolean saveEditors() {
		return UMLPlugin.getDefault().getWorkbench().saveAllEditors(true);
	}

}
