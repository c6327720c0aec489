package com.obvelin.uml.support;

/**
 * Writes messages and errors of a plug-in to the platform log.
 */
public interface Logger {
	void info(String msg);

	void error(String message, Throwable exception);

	void logException(Throwable exception);

	void warning(String msg);

	void logCode(int status);

	void logCodeMessage(int status, String msg);

	void debug(String msg);

	void trace(String msg);

	void logFor(TraceOption type, String msg);
}
