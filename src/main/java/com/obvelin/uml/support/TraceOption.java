package com.obvelin.uml.support;

import org.eclipse.core.runtime.Platform;

/**
 * A trace category: a label put before each message and the debug option that turns it on.
 */
public class TraceOption {
	private final String label;

	private final String optionPath;

	public TraceOption(String label, String optionPath) {
		this.label = label;
		this.optionPath = optionPath;
	}

	public String getLabel() {
		return label;
	}

	public boolean isEnabled() {
		return Platform.inDebugMode() && "true".equalsIgnoreCase(Platform.getDebugOption(optionPath));
	}
}
