/*
 * Sequence-diagram variant of ActivationDiagramEditor that creates its layout helper from the
 * diagram with the false flag and leaves message-to-frame attachment empty.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.FrameCompartmentEditModel;
import com.obvelin.uml.ui.editors.editmodel.LayoutHelper;
import com.obvelin.uml.ui.editors.editmodel.SequenceDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;

public class SequenceDiagramLayout extends ActivationDiagramEditor {

	public SequenceDiagramLayout(SequenceDiagramEditModel editModel) {
		super(editModel);
	}

	/**
	 * create the LayoutHelper
	 * 
	 * @return LayoutHelper
	 */
	@Override
	public LayoutHelper createLayoutHelper() {
		return LayoutHelper.create(diagram, false);
	}

	/**
	 * Empty override: a call changes neither the message nor the frame.
	 */
	@Override
	public void attachMessageToFrame(SequenceMessageEditModel messageEditModel,
			FrameCompartmentEditModel ownerFrame) {
	}

}
