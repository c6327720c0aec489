package com.obvelin.uml.support;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * The check box tree of the selection dialogs.
 */
public class CheckTreeViewer extends CheckboxTreeViewer {

	public CheckTreeViewer(Composite parent, int style) {
		super(parent, style);
	}
}
