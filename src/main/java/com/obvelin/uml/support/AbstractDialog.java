package com.obvelin.uml.support;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the small title-area dialogs of the property pages.
 */
public abstract class AbstractDialog extends TitleAreaDialog {

	public AbstractDialog(Shell parentShell) {
		super(parentShell);
	}
}
