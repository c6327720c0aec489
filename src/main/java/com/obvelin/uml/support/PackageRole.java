package com.obvelin.uml.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * How a dependency's supplier stands to the client's package.
 */
public class PackageRole {

	/** Rows whose supplier lies in the client's own package. */
	public static final Color SAME_PACKAGE_COLOR = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
}
