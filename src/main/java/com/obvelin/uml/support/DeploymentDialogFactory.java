/*
 * Supplies the three edit panels of a deployment dialog: a node dialog first, a project edit
 * dialog second and component properties third, each built on the same shell, project and group
 * flag.
 */
package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

public class DeploymentDialogFactory implements DialogFactory {
    public EditPage createFirstPanel(Shell parent, IProject project,
            boolean showGroup) {
        return new NodeDialog(parent, project, showGroup);
    }
    public EditPage createSecondPanel(Shell parent, IProject project,
            boolean showGroup) {
        return new ProjectEditDialog(parent, project, showGroup);
    }
    public EditPage createThirdPanel(Shell parent, IProject project,
            boolean showGroup) {
        return new ComponentPropertiesDialog(parent, project, showGroup);
    }
}
