/*
 * Shows a checkable tree built from the given types, with the given types pre-checked and the
 * whole tree expanded once the dialog area exists. On OK, the result is replaced by the types of
 * all nodes under the checked root, collected depth-first.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TypeTreeSelectionDialog extends AbstractSelectionDialog {
    public CheckTreeNode getSelectedRoot() {
        return ((TypeTreeModel) getInput()).getRoot();
    }

    public TypeTreeSelectionDialog(Shell parentShell, IType[] types,
            IType[] checkedTypes, String title) {
        super(parentShell, title);
        setLabelProvider(new JavaElementLabelProvider());

        setContentProvider(new TypeTreeContentProvider(types));
        setInitialSelections(checkedTypes);
        setInputTypes(types);
        setTitle(ResourceMessages.getMessageById(96));
    }

    @Override
    public Control createDialogArea(Composite parent) {

        Composite composite = (Composite) super.createDialogArea(parent);
        // The expansion has to follow super.createDialogArea, because that call builds the tree
        // viewer.
        getTreeViewer().expandAll();
        return composite;
    }

    @Override
    public void okPressed() {
        // The superclass handling runs first, and then its result is overwritten with the
        // flattened list of types.
        super.okPressed();
        CheckTreeNode checkedRoot = getCheckedRoot();
        ArrayList<IType> checkedTypes = new ArrayList<IType>();
        collectTypeNames(checkedRoot, checkedTypes);
        setResult(checkedTypes);
    }

    /**
     * Pre-order walk: each child's type is added before that child's own children, and the root
     * itself is never added. For a root with children A (which has child A1) and B, the result is
     * [A, A1, B].
     */
    private void collectTypeNames(CheckTreeNode root, List result) {
        List<CheckTreeNode> allChildren = root.getChildren();
        for (CheckTreeNode node : allChildren) {
            result.add(node.getType());
            collectTypeNames(node, result);
        }
    }
}
