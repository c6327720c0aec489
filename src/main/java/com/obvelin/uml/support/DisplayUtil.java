package com.obvelin.uml.support;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Layout helpers for dialog controls.
 */
public class DisplayUtil {

	/** A list in a grid layout gets no useful height of its own, so it needs a height hint. */
	public static boolean needsHeightHint(Composite parent) {
		return parent.getLayout() instanceof GridLayout;
	}
}
