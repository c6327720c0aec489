/*
 * Each of the three factory methods builds a project-level EditPage under a parent shell and hands
 * showGroup to the page it creates.
 */
package com.obvelin.uml.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates the project-level dialogs of the edition.
 */
public interface DialogFactory {

	EditPage createFirstPanel(Shell parent, IProject project, boolean showGroup);

	EditPage createSecondPanel(Shell parent, IProject project, boolean showGroup);

	EditPage createThirdPanel(Shell parent, IProject project, boolean showGroup);
}
