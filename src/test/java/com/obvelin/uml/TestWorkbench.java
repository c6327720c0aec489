/*
 * Starts the IDE workbench application for tests on a daemon thread of its own, then lets test
 * code run on its display and get back results and failures. ensureRunning has to come first,
 * because ui asks the workbench for its display. The thread reference is the shared state that
 * keeps start-up to a single attempt per JVM.
 */
package com.obvelin.uml;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the IDE workbench (org.eclipse.ui.ide.workbench) once per test JVM on a "workbench-ui" thread, for tests that
 * open views and dialogs; needs a display (xvfb-run).
 */
public final class TestWorkbench {
	/**
	 * Non-null once start-up has begun and never reset, so later calls return at once even when
	 * that start failed.
	 */
	private static Thread uiThread;

	private TestWorkbench() {
	}

	public static synchronized void ensureRunning() throws Exception {
		if (uiThread != null) {
			return;
		}
		// Scans the application extensions for the IDE workbench and makes its class from the run
		// element; if none matches, app stays null, start throws on the UI thread and the wait
		// below reports it.
		IApplication app = null;
		for (IConfigurationElement e : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.core.runtime.applications")) {
			if ("org.eclipse.ui.ide.workbench".equals(e.getDeclaringExtension().getUniqueIdentifier())) {
				app = (IApplication) e.getChildren("run")[0].createExecutableExtension("class");
			}
		}
		// An effectively final copy, so the lambda can use it.
		IApplication ideApp = app;
		// the workbench looks the application context up as an OSGi service
		Context context = new Context();
		FrameworkUtil.getBundle(TestWorkbench.class).getBundleContext().registerService(IApplicationContext.class,
				context, null);
		// Carries any start-up throwable from the UI thread back to the calling thread.
		AtomicReference<Throwable> failure = new AtomicReference<>();
		uiThread = new Thread(() -> {
			try {
				ideApp.start(context);
			} catch (Throwable t) {
				failure.set(t);
			}
		}, "workbench-ui");
		// Daemon, so the running workbench doesn't keep the JVM alive after the tests end.
		uiThread.setDaemon(true);
		uiThread.start();
		// Polls every 100 ms for up to 60 s until the workbench runs and has an active window; the
		// window is asked for through ui, because the workbench reports it only on the UI thread.
		long deadline = System.currentTimeMillis() + 60_000;
		while (!(PlatformUI.isWorkbenchRunning()
				&& ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null))) {
			// A failed start ends the wait at once instead of running into the timeout.
			if (failure.get() != null) {
				throw new AssertionError("workbench failed", failure.get());
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("workbench did not come up in 60 s");
			}
			Thread.sleep(100);
		}
	}

	/** Code run on the UI thread that answers nothing. */
	public interface Body {
		void run() throws Exception;
	}

	/** Runs on the UI thread and answers the result; exceptions and assertion errors are thrown again. */
	public static <T> T ui(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Display display = PlatformUI.getWorkbench().getDisplay();
		// syncExec blocks until the callable has run on the display thread; its result and any
		// throwable come out through the references.
		display.syncExec(() -> {
			try {
				result.set(c.call());
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		// Exceptions are rethrown as they are; any other throwable, such as a failed assertion, is
		// rethrown cast to Error.
		if (failure.get() instanceof Exception) {
			throw (Exception) failure.get();
		}
		if (failure.get() != null) {
			throw (Error) failure.get();
		}
		return result.get();
	}

	public static void ui(Body body) throws Exception {
		// Adapts a Body to a Callable answering null, so it gets the same failure handling.
		ui(() -> {
			body.run();
			return null;
		});
	}

	/**
	 * A minimal application context: an empty application-args array, no branding, and start-up
	 * and result callbacks that do nothing.
	 */
	private static final class Context implements IApplicationContext {
		public Map<String, Object> getArguments() {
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
