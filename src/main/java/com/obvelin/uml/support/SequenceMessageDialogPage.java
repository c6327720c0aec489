/*
 * Dialog page for a message between instance specifications. It builds its controls in a fixed
 * top-to-bottom order using helpers inherited from AbstractMessageDialog.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;
import com.obvelin.uml.ui.editors.editmodel.StatementType;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog for message between instance specifications.
 */
public class SequenceMessageDialogPage extends AbstractMessageDialog {


	public SequenceMessageDialogPage(Shell parentShell, IProject project,
			SequenceMessageEditModel model, boolean readOnly) {
		super(parentShell, project, model, readOnly);
	}
		
	public void createControls(Composite composite) {
		createNameControl(composite);
		createSenderControl(composite);
		createReceiverControl(composite);
		createOperationControl(composite);
		createStatementTypeControl(composite);
		createGuardControl(composite);
		// Return messages get no arguments control and no return value control; every other
		// statement type gets both. The statement type is read when the controls are built.
		if (!model.getStatementType().equals(StatementType.RETURN))
		{
			createArgumentsControl(composite);
			createReturnValueControl(composite);			
		}
		createStereotypeControl(composite);
		createDocumentationControl(composite);
	}
}
