/*
 * Sequence diagram editor variant that records which messages belong to which frame.
 * createLayoutHelper creates a fresh frame-to-messages map and hands it to the layout helper.
 * attachMessageToFrame then fills that same map, so the helper sees every attachment.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.FrameCompartmentEditModel;
import com.obvelin.uml.ui.editors.editmodel.LayoutHelper;
import com.obvelin.uml.ui.editors.editmodel.SequenceDiagramEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModernNotation extends ActivationDiagramEditor {

	private Map frameMessages;
	
	public ModernNotation(SequenceDiagramEditModel diagram) {
		super(diagram);
	}

	@Override
	public LayoutHelper createLayoutHelper() {
		// A new map on each call drops all earlier assignments. attachMessageToFrame depends on
		// this having run first, or frameMessages is still null.
		frameMessages = new HashMap();
		return LayoutHelper.create(diagram,
				false, frameMessages);
	}
	
	@Override
	public void attachMessageToFrame(SequenceMessageEditModel messageModel,
			FrameCompartmentEditModel frame) {
		
		// A message outside any frame is not recorded.
		if (frame == null) {
			return;
		}
		
		// Each frame's list is created on first use and keeps messages in the order they were
		// attached.
		List messages = (List) frameMessages.get(frame);
		if (messages == null) {
			messages = new ArrayList();
			frameMessages.put(frame, messages);
		}
		messages.add(messageModel);
	}
	
}
