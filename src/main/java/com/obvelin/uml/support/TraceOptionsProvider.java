package com.obvelin.uml.support;

public class TraceOptionsProvider extends AbstractTraceProvider implements ModelService {
	/**
	 * Returns the plugin ID 
	 */
	public String getPluginId() {
		return "com.obvelin.uml.std";
	}

	/**
	 * Returns the path to the trace option requiring a trace level #
	 */
	public String getTraceLevelPath() {
		return "com.obvelin.uml/trace/level";
	}

	/**
	 * Returns the trace options
	 */
	public TraceOption[] getTraceOptions() {
		return TraceOptions.allTraces;
	}
}
