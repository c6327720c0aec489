/*
 * A GEF command: when alignTarget is set and the message's target is an activation with a parent,
 * it moves the target so its top is level with the message's sending end. In every case it then
 * refreshes the message.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

/**
 * Puts the activation a message starts level with the message's sending end, and lets the sending
 * activation grow to hold it.
 */
public class MessageLayoutCommand extends Command {
	private final SequenceMessageEditModel message;
	private final boolean alignTarget;

	public MessageLayoutCommand(SequenceMessageEditModel message, boolean alignTarget, boolean animate) {
		this.message = message;
		this.alignTarget = alignTarget;
	}

	@Override
	public void execute() {
		GraphicalEditModel source = message.getSource();
		GraphicalEditModel target = message.getTarget();
		if (alignTarget && source != null && target instanceof AbstractActivationEditModel && message.getSourceEnd() != null
				&& target.getParent() != null) {
			// The sending end's absolute y is the source's absolute y plus the end's y; a source
			// at 200 with its end at 30 gives 230.
			int y = source.getAbsoluteLocation().y + message.getSourceEnd().getLocation().y;
			Point location = target.getLocation();
			// The target's location is relative to its parent, so the parent's absolute y is
			// subtracted; with a parent at 180 the target's y becomes 50.
			location.y = y - target.getParent().getAbsoluteLocation().y;
			target.setLocation(location);
		}
		message.refresh();
	}
}
