/*
 * Builds and runs a one-off Ant launch configuration for a workspace build file and target, and
 * turns any platform failure into a LaunchException. launchAnt delegates to launchAntWithRefresh
 * with refresh off. launchAntWithRefresh fills a working copy with the Ant runner, project,
 * target, location and classpath attributes, saves it and launches it in run mode. On a
 * CoreException the status text goes through extractCauseMessage, which may swap a generic phrase
 * for the message of the underlying cause.
 */
package com.obvelin.uml.support;

import java.lang.reflect.Method;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.RefreshTab;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

public class AntLaunchHelper
{
	private final static String UNEXPECTED_ERROR = "Unexpected error";

	static public boolean launchAnt(IFile antBuildFile, String target, int errMsgId,
			IProgressMonitor progressMonitor) throws LaunchException
	{
		// Passing false means no refresh scope attributes are written.
		return launchAntWithRefresh(antBuildFile, target, errMsgId, false, progressMonitor);
	}

	static public boolean launchAntWithRefresh(IFile antBuildFile, String target, int errMsgId,
			boolean refresh, IProgressMonitor monitor) throws LaunchException
	{
		try
		{
			ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
			ILaunchConfigurationType type = manager
				.getLaunchConfigurationType("org.eclipse.ant.AntLaunchConfigurationType");
			// A null container keeps the configuration in local metadata rather than in a
			// workspace file; it is named after the build file, e.g. "build.xml".
			ILaunchConfigurationWorkingCopy config = type.newInstance(null, antBuildFile
				.getName());
			config
				.setAttribute(
					"process_factory_id", "org.eclipse.ant.ui.remoteAntProcessFactory");
			config.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", true);
			config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME,
				"org.eclipse.ant.internal.ui.antsupport.InternalAntRunner");
			config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, antBuildFile
				.getProject().getName());
			if (refresh)
			{
				// Only when refresh is requested: the build file's whole project is refreshed
				// recursively after the build.
				config.setAttribute(RefreshTab.ATTR_REFRESH_SCOPE, "${project}");
				config.setAttribute(RefreshTab.ATTR_REFRESH_RECURSIVE, true);
			}
			config.setAttribute("org.eclipse.ui.externaltools.ATTR_ANT_TARGETS", target);

			// The file's string form loses its first character so the remainder becomes the
			// argument of the workspace_loc variable.
			config.setAttribute("org.eclipse.ui.externaltools.ATTR_LOCATION",
				"${workspace_loc:" + antBuildFile.toString().substring(1) + "}");
			config.setAttribute("org.eclipse.debug.core.capture_output", true);
			// the default input handlers are Ant UI classes; without them Ant reads its input itself
			config.setAttribute("org.eclipse.ant.uiSET_INPUTHANDLER", false);
			config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH_PROVIDER,
				"org.eclipse.ant.ui.AntClasspathProvider");

			// The saved copy returned by doSave is launched, not the working copy.
			ILaunchConfiguration configuration = config.doSave();
			// True only means the launch was started; every failure surfaces as a LaunchException
			// instead.
			configuration.launch(ILaunchManager.RUN_MODE, monitor);
			return true;
		}
		catch (CoreException e)
		{
			// The status message is preferred, and the exception's own message is the fallback
			// when there is no status.
			IStatus status = e.getStatus();
			String statusMsg = null;
			if (status != null)
				statusMsg = status.getMessage();
			else
				statusMsg = e.getMessage();
			// errMsgId is resolved to the headline text; the status-derived text becomes the
			// detail.
			throw new LaunchException(ResourceMessages.getMessageById(errMsgId),
				extractCauseMessage(status, statusMsg));
		}
	}

	/**
	 * When statusMsg contains "Unexpected error", the text before it is kept and the cause's
	 * message is appended, e.g. "Launch failed: Unexpected error" with cause "Class not found"
	 * gives "Launch failed: Class not found". Any failure in the lookup returns statusMsg
	 * unchanged.
	 */
	private static String extractCauseMessage(IStatus status, String statusMsg)
	{
		int index = statusMsg.indexOf(UNEXPECTED_ERROR);
		if (index == -1)
			return statusMsg;
		try
		{
			// getCause is looked up reflectively on the status exception
			Throwable ex = status.getException();
			Method m = ex.getClass().getMethod("getCause", null);
			ex = (Throwable) m.invoke(ex, null);
			return statusMsg.substring(0, index) + ex.getMessage();
		}
		catch (Exception ex)
		{
			return statusMsg;
		}
	}
}
