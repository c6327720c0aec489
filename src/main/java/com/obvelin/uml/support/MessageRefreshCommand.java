/*
 * A GEF command for a call between two activations. findReturn looks among the called activation's
 * connections for a return arrow that goes back to the call's source. If none is found and
 * createReturn is set, execute builds one; if none is found and createReturn is not set, it stops.
 * It then puts the return's sending end at the called activation's bottom and refreshes that
 * activation's layout.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.EditmodelFactory;
import com.obvelin.uml.ui.editors.editmodel.ReturnArrowEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceEndEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceItemSizeHelper;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;

import org.eclipse.gef.commands.Command;

/**
 * Gives a call its return message, from the bottom of the called activation back to the caller,
 * or moves the one it has to that bottom.
 */
public class MessageRefreshCommand extends Command {
	private final SequenceMessageEditModel call;
	private final boolean createReturn;

	public MessageRefreshCommand(SequenceMessageEditModel call, boolean createReturn) {
		this.call = call;
		this.createReturn = createReturn;
	}

	public ReturnArrowEditModel findReturn() {
		if (!(call.getTarget() instanceof AbstractActivationEditModel)) {
			return null;
		}
		for (Object wire : call.getTarget().getConnections()) {
			// Only a return arrow aimed at this call's source counts, and the first one found is
			// used.
			if (wire instanceof ReturnArrowEditModel && ((ReturnArrowEditModel) wire).getTarget() == call.getSource()) {
				return (ReturnArrowEditModel) wire;
			}
		}
		return null;
	}

	@Override
	public void execute() {
		if (!(call.getTarget() instanceof AbstractActivationEditModel) || !(call.getSource() instanceof AbstractActivationEditModel)) {
			return;
		}
		AbstractActivationEditModel called = (AbstractActivationEditModel) call.getTarget();
		ReturnArrowEditModel result = findReturn();
		if (result == null) {
			if (!createReturn) {
				return;
			}
			result = EditmodelFactory.eINSTANCE.createReturnArrowEditModel();
			result.setSource(called);
			result.setSourceEnd(EditmodelFactory.eINSTANCE.createSequenceEndEditModel());
			result.setTarget(call.getSource());
			result.setTargetEnd(EditmodelFactory.eINSTANCE.createSequenceEndEditModel());
			// A new return gets its own end models and an empty label before connect() is called.
			result.setLabel("");
			result.connect();
		}
		// The bottom is the activation's height, but never less than MIN_ACTIVATION_HEIGHT; a
		// height below that minimum puts the end at the minimum.
		int bottom = Math.max(called.getSize().height, SequenceItemSizeHelper.MIN_ACTIVATION_HEIGHT);
		SequenceEndEditModel end = result.getSourceEnd();
		end.setLocation(0, bottom);
		called.refreshLayout();
	}
}
