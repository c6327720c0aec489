package com.obvelin.uml.support;

public interface DependencyListener {

	/**
	 * Called when the dependency processing has started.
	 */
	void started();

	/**
	 * Called when the dependency processing has stopped.
	 */
	void stopped();
}
