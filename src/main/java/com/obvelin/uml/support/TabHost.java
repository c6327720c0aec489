/*
 * Abstract base for stereotype dialogs that always passes 1 as the third AbstractStereotypeDialog
 * constructor argument.
 */
package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

public abstract class TabHost extends AbstractStereotypeDialog {

    public TabHost(Shell aParentShell, IProject project) {
        super(aParentShell, project, 1);
    }
}
