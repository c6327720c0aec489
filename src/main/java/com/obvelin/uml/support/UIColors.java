package com.obvelin.uml.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Colours of the plug-in's views and panels, taken from the system palette.
 */
public class UIColors {

	public static final Color HIGHLIGHT = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);

	public static final Color NORMAL = Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND);

	public static final Color PANEL_BACKGROUND = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
}
