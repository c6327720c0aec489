/*
 * File selection dialog limited to profile.uml files that accepts exactly one choice. Its
 * validator returns an error status for a missing or empty selection and for more than one item,
 * and an OK status otherwise.
 */
package com.obvelin.uml.support;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class ProfileFileSelectionDialog extends FileSelectionDialog {
    public ProfileFileSelectionDialog(Shell parentShell) {
        super(parentShell, new String[] { "profile.uml" });
        setTitle("UML Profile selection");
        setMessage("Choose a profile model file");
        setAllowMultiple(false);
        setValidator(new ISelectionStatusValidator() {
            @Override
            public IStatus validate(Object[] selection) {
                if (selection == null || selection.length == 0) {
                    return new StatusInfo(IStatus.ERROR,
                            "You must select an icon file.");
                }

                // The count is checked even though multiple selection is turned off, so the
                // validator does not depend on the widget setting.
                if (selection.length != 1) {
                    return new StatusInfo(IStatus.ERROR,
                            "Multi selection is not allowed.");
                }
                return new StatusInfo(IStatus.OK, "");
            }
        });
    }
}
