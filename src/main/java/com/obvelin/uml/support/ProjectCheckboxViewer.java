package com.obvelin.uml.support;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Check box tree of the projects to choose from.
 */
public class ProjectCheckboxViewer extends CheckboxTreeViewer {

	public ProjectCheckboxViewer(Composite parent, int style) {
		super(parent, style);
	}
}
