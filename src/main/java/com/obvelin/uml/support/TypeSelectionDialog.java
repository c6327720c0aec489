/*
 * Shows a list dialog of Java types derived from a context type, with the given types preselected.
 * The labels show post-qualified names, and a sorter orders the rows. The title from the message
 * bundle is set last and so replaces any title set earlier.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

public class TypeSelectionDialog extends ListDialog {

    public TypeSelectionDialog(Shell shell, IType context, IType[] selection, String title) {
        super(shell);
        setLabelProvider(new JavaElementLabelProvider(
                JavaElementLabelProvider.SHOW_POST_QUALIFIED));
        setContentProvider(new TypeContentProvider(context));
        setInitialSelections(selection);
        setInput(context);
        // This setTitle replaces the title passed to the constructor.
        setTitle(ResourceMessages.getMessageById(96));
    }

    @Override
    public Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        // The sorter can only be set here, because the table viewer exists only after
        // super.createDialogArea has built it.
        getTableViewer().setSorter(new ViewerSorter());
        return composite;
    }
}
