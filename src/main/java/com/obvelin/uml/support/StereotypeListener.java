package com.obvelin.uml.support;

/**
 * Told when the stereotypes checked in a {@link StereotypeSelectionComposite} change.
 */
public interface StereotypeListener {

	void stereotypesChanged();
}
