/*
 * Callbacks told when background children computation starts and when it stops.
 */
package com.obvelin.uml.support;

public interface ChildrenJobListener {
	void started();

	void stoped();
}
