package com.obvelin.uml.support;

import org.eclipse.swt.widgets.Display;

/**
 * Runs code in the UI thread.
 */
public class UiExecutor {

	/** Runs the code and waits for it. */
	public static void run(Runnable runnable) {
		Display.getDefault().syncExec(runnable);
	}

	/** Runs the code later. */
	public static void execute(Runnable runnable) {
		Display.getDefault().asyncExec(runnable);
	}
}
