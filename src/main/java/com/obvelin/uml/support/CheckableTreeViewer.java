package com.obvelin.uml.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A tree viewer whose items have check boxes.
 */
public class CheckableTreeViewer extends CheckTreeViewer {

	public CheckableTreeViewer(Composite parent) {
		super(parent, SWT.BORDER);
	}
}
