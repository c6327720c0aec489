/*
 * Declares what a sequence diagram toolbar draws on: a dialog for a message (read-only or not),
 * two commands made from a link's edit part, and the tool items added to a toolbar for a host,
 * which may also be read-only.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Contributes the sequence diagram's tool items and message commands.
 */
public interface ToolbarContributor {

	AbstractMessageDialog createMessageDialog(Shell shell, IProject project, SequenceMessageEditModel message,
			boolean readOnly);

	Command createCommand(GraphicalEditPart link);

	Command createDefaultCommand(GraphicalEditPart link);

	List createToolItems(Composite parent, ToolBar tools, ToolbarHost host, boolean readOnly);
}
