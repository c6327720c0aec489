/*
 * Writes statuses to the platform log of the bundle whose id the subclass gives, and prints to
 * standard error when no such bundle is found. The info, warning, error and code methods always
 * write. debug and trace write only while at least one trace option is enabled, and logFor writes
 * only while its own option is. Every entry goes through write, which turns a null message into an
 * empty string.
 */
package com.obvelin.uml.support;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * A logger writing to the platform log under the plug-in id of its subclass. Debug and trace messages are written
 * only while one of the subclass's trace options is on.
 */
public abstract class AbstractTraceProvider implements Logger {

	public abstract String getPluginId();

	public abstract TraceOption[] getTraceOptions();

	public String getTraceLevelPath() {
		return getPluginId() + "/trace/level";
	}

	private void write(int severity, int code, String message, Throwable exception) {
		IStatus status = new Status(severity, getPluginId(), code, message == null ? "" : message, exception);
		// The bundle is looked up by plug-in id; if the id names no bundle, the status is printed
		// to standard error instead.
		ILog log = Platform.getBundle(getPluginId()) == null ? null : Platform.getLog(Platform.getBundle(getPluginId()));
		if (log != null) {
			log.log(status);
		} else {
			System.err.println(status);
		}
	}

	private boolean tracing() {
		TraceOption[] options = getTraceOptions();
		// One enabled option is enough; an empty array means nothing is traced.
		for (int i = 0; i < options.length; i++) {
			if (options[i].isEnabled()) {
				return true;
			}
		}
		return false;
	}

	public void info(String msg) {
		write(IStatus.INFO, 0, msg, null);
	}

	public void error(String message, Throwable exception) {
		write(IStatus.ERROR, 0, message, exception);
	}

	public void logException(Throwable exception) {
		// exception must be non-null, because its message is read before write is called.
		write(IStatus.ERROR, 0, exception.getMessage(), exception);
	}

	public void warning(String msg) {
		write(IStatus.WARNING, 0, msg, null);
	}

	public void logCode(int status) {
		// The code doubles as the message; for example, code 42 logs the text "42" with code 42.
		write(IStatus.ERROR, status, String.valueOf(status), null);
	}

	public void logCodeMessage(int status, String msg) {
		write(IStatus.ERROR, status, msg, null);
	}

	public void debug(String msg) {
		if (tracing()) {
			write(IStatus.INFO, 0, msg, null);
		}
	}

	public void trace(String msg) {
		debug(msg);
	}

	public void logFor(TraceOption type, String msg) {
		if (type.isEnabled()) {
			// The option's label is prefixed directly, with no separator added.
			write(IStatus.INFO, 0, type.getLabel() + msg, null);
		}
	}
}
