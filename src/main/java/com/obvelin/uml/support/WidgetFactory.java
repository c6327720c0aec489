/*
 * Creates an SWT ExpandBar under the given parent with the given style.
 */
package com.obvelin.uml.support;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;

public class WidgetFactory {

	public static ExpandBar createExpandBar(Composite parent, int style) {
		return new ExpandBar(parent, style);
	}
}
