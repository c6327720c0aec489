/*
 * Compares the cycle groups a cycle explorer currently shows for one project with a list of groups
 * handed in, and lets the user accept the difference. showChangesDialog flattens the explorer's
 * group sets and gives both lists to a GroupChangeTracker. It then shows either an information box
 * or a CycleChangeDialog; on OK it rebuilds the explorer's group sets from the supplied groups and
 * refreshes the view. The tracker's changes are cleared on both paths.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.ui.editors.editmodel.options.CycleExplorerData;
import com.obvelin.uml.ui.editors.editmodel.options.GroupSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * Change dialog
 * 
 */
public class CycleChangesDialog {
    /**
     * Dialog title and message come from CycleDataMessages, while the information title and the
     * message prefix are looked up by numeric key through Messages.
     */
    private static final String dialogTitle = CycleDataMessages.ShowCycleChanges_DIALOG_TITLE;
    private static final String dialogMessage = CycleDataMessages.ShowCycleChanges_DIALOG_MESSAGE;
    private static final String messagePrefix = Messages.getString(1650);//$NON-NLS-1$
    private static final String infoTitle = Messages.getString(1653);//$NON-NLS-1$
    private CycleExplorerView cycleExplorer;
    private IProject project;
    /**
     * Groups supplied by the caller; they are compared with the explorer's current groups and, if
     * the user confirms, become the source for the rebuilt group sets.
     */
    private List groups;
    public CycleChangesDialog(CycleExplorerView cycleExplorer,IProject project,
            List groups) {
        this.cycleExplorer = cycleExplorer;
        this.project = project;
        this.groups = groups;
    }
    public void showChangesDialog() {
        CycleExplorerData cycleData = cycleExplorer.getCycleData(project);
        List  list = collectCycleGroups(cycleData);
        GroupChangeTracker tracker = new GroupChangeTracker(project,groups,list);
        if (tracker.isChanged() == false) {
            MessageDialog.openInformation(UMLPlugin.getActiveShell()
                    , infoTitle
                    , new StringBuilder(String.valueOf(messagePrefix)).append(" for Project ").append(" ").append(project.getName()).toString());//$NON-NLS-2$
        } else {
            CycleChangeDialog dialog = createDialog(tracker);
            // create() runs before getShell() and the title and message setters because a JFace
            // window's shell and controls exist only after creation.
            dialog.create();
            dialog.getShell().setText(infoTitle);
            dialog.setTitle(new StringBuilder(String.valueOf(dialogTitle)).append(" for Project ").append(" ").append(project.getName()).toString());//$NON-NLS-2$
            dialog.setMessage(dialogMessage, IMessageProvider.INFORMATION);
            // Only OK replaces the group sets; any other return code leaves the explorer's data
            // and view as they were.
            if (dialog.open() == Window.OK) {
                cycleData.getGroupSets().clear();
                cycleData.getGroupSets().addAll(CycleCollector.collectGroups(project,groups));
                cycleExplorer.refresh(true);
            }
        }
        tracker.clearChanges();
    }
    private CycleChangeDialog createDialog(GroupChangeTracker tracker) {
        return new CycleChangeDialog(project, tracker);
    }
    /**
     * Concatenates the groups of every group set in order; data with no group sets gives an empty
     * list.
     */
    private List collectCycleGroups(CycleExplorerData data) {
        List list = new ArrayList();
        for (Iterator iter = ((List) data.getGroupSets()).iterator(); iter.hasNext();) {
            GroupSet set = (GroupSet) iter.next();
            list.addAll(set.getGroups());
        }
        return list;
    }
}
