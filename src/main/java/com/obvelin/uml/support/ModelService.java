package com.obvelin.uml.support;

/**
 * The edition's logging and tracing service.
 */
public interface ModelService extends Logger {

	String getPluginId();

	String getTraceLevelPath();

	TraceOption[] getTraceOptions();
}
