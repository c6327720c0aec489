package com.obvelin.uml.std.external;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The IDE workbench, started once on its own UI thread for the view tests (needs a display).
 */
final class WorkbenchHost {

	interface Body {
		void run() throws Exception;
	}

	private WorkbenchHost() {
	}

	static synchronized void start() throws Exception {
		if (PlatformUI.isWorkbenchRunning())
			return;
		IApplication app = null;
		for (IConfigurationElement e : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.core.runtime.applications")) {
			if ("org.eclipse.ui.ide.workbench".equals(e.getDeclaringExtension().getUniqueIdentifier()))
				app = (IApplication) e.getChildren("run")[0].createExecutableExtension("class");
		}
		IApplication ide = app;
		StubContext context = new StubContext();
		FrameworkUtil.getBundle(WorkbenchHost.class).getBundleContext().registerService(IApplicationContext.class,
				context, null);
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread thread = new Thread(() -> {
			try {
				ide.start(context);
			} catch (Throwable t) {
				failure.set(t);
			}
		}, "workbench-ui");
		thread.setDaemon(true);
		thread.start();
		long deadline = System.currentTimeMillis() + 60000;
		while (!(PlatformUI.isWorkbenchRunning()
				&& ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null))) {
			if (failure.get() != null)
				throw new AssertionError("workbench failed", failure.get());
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("workbench did not come up");
			Thread.sleep(100);
		}
	}

	/** Runs on the UI thread; exceptions and assertion errors come back to the caller. */
	static <T> T ui(Callable<T> body) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				result.set(body.call());
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		if (failure.get() instanceof Exception)
			throw (Exception) failure.get();
		if (failure.get() != null)
			throw (Error) failure.get();
		return result.get();
	}

	static void ui(Body body) throws Exception {
		ui(() -> {
			body.run();
			return null;
		});
	}

	private static final class StubContext implements IApplicationContext {
		public Map getArguments() {
			return Map.of(IApplicationContext.APPLICATION_ARGS, new String[0]);
		}

		public void applicationRunning() {
		}

		public String getBrandingApplication() {
			return null;
		}

		public String getBrandingName() {
			return null;
		}

		public String getBrandingDescription() {
			return null;
		}

		public String getBrandingId() {
			return null;
		}

		public String getBrandingProperty(String key) {
			return null;
		}

		public Bundle getBrandingBundle() {
			return null;
		}

		public void setResult(Object result, IApplication application) {
		}
	}
}
