// Stand-in for the core modelling program (not rebuilt): its plug-in object, shells, ids and progress monitors.
package com.obvelin.uml;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.FrameworkUtil;

public class UMLPlugin extends AbstractUIPlugin {
	public static final String NATURE_ID = "com.obvelin.uml.std.umlnature";

	public static final String CURRENT_VERSION = "3.0";

	public static final IProgressMonitor NULL_MONITOR = new NullProgressMonitor();

	public static final IProgressMonitor PROGRESS_MONITOR = NULL_MONITOR;

	public static final IProgressMonitor CREATE_FLAGS = NULL_MONITOR;

	public static IProgressMonitor progressMonitor = NULL_MONITOR;

	public static IJavaSearchScope dependencyScope = SearchEngine.createWorkspaceScope();

	private static UMLPlugin instance;

	/** The core runs inside the bundle that loads it: here, the bundle of this class. */
	public static synchronized UMLPlugin getDefault() {
		if (instance == null) {
			UMLPlugin plugin = new UMLPlugin();
			try {
				plugin.start(FrameworkUtil.getBundle(UMLPlugin.class).getBundleContext());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			instance = plugin;
		}
		return instance;
	}

	public static Shell getActiveShell() {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		Shell shell = display.getActiveShell();
		return shell != null ? shell : getWorkbenchShell();
	}

	public static Shell getShell() {
		return getActiveShell();
	}

	public static Shell getWorkbenchShell() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
			window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		}
		return window == null ? null : window.getShell();
	}
}
