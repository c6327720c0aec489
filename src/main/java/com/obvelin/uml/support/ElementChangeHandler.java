package com.obvelin.uml.support;

import org.eclipse.jdt.core.IJavaElementDelta;

/**
 * Handles the Java element deltas by kind.
 */
public interface ElementChangeHandler {

	void added(IJavaElementDelta delta);

	void removed(IJavaElementDelta delta);

	void changed(IJavaElementDelta delta);
}
