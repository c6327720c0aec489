// Stand-in for the core modelling program (not rebuilt): the vertical layout of a sequence diagram: activations, lifelines and frames.
package com.obvelin.uml.ui.editors.editmodel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class LayoutHelper {
	private static final int FRAME_MARGIN = 10;
	private static final int FRAME_HEADER = 20;

	private final SequenceDiagramEditModel diagram;

	private final Map frameMessages;

	private LayoutHelper(SequenceDiagramEditModel diagram, Map frameMessages) {
		this.diagram = diagram;
		this.frameMessages = frameMessages;
	}

	public static LayoutHelper create(SequenceDiagramEditModel diagram, boolean animate) {
		return new LayoutHelper(diagram, null);
	}

	/** The frame map (compartment to its messages) is read at each layout, so it may be filled later. */
	public static LayoutHelper create(SequenceDiagramEditModel diagram, boolean animate, Map frameMessages) {
		return new LayoutHelper(diagram, frameMessages);
	}

	public void layout() {
		diagram.refreshLayout();
		if (frameMessages == null) {
			return;
		}
		for (Iterator it = diagram.getChildren().iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof FrameEditModel) {
				layoutFrame((FrameEditModel) child);
			}
		}
	}

	/** Stretches the activations that enclose or called the given one so they reach below the absolute y bottom. */
	public void adjustBottom(ActivationEditModel activation, int bottom) {
		stretch(activation, bottom, new HashSet());
		InstanceEditModel instance = activation.getInstance();
		if (instance != null) {
			instance.refresh();
		}
	}

	private void stretch(AbstractActivationEditModel activation, int bottom, Set done) {
		if (activation == null || !done.add(activation)) {
			return;
		}
		int top = activation.getAbsoluteLocation().y;
		if (top + activation.size.height < bottom) {
			activation.size.height = bottom - top;
		}
		int outer = bottom + SequenceItemSizeHelper.MESSAGE_SPACING / 2;
		if (activation.getParent() instanceof AbstractActivationEditModel) {
			stretch((AbstractActivationEditModel) activation.getParent(), outer, done);
		}
		SequenceMessageEditModel call = activation.getMessage();
		if (call != null && call.getSource() instanceof AbstractActivationEditModel) {
			stretch((AbstractActivationEditModel) call.getSource(), outer, done);
		}
	}

	/** Lays the frame around its compartments' messages and nested frames; returns its absolute bounds or null when empty. */
	private Rectangle layoutFrame(FrameEditModel frame) {
		Rectangle box = null;
		List compartments = frame.getCompartments();
		Rectangle[] boxes = new Rectangle[compartments.size()];
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = compartmentBox((FrameCompartmentEditModel) compartments.get(i));
			box = union(box, boxes[i]);
		}
		if (box == null) {
			return null;
		}
		box.expand(FRAME_MARGIN, FRAME_MARGIN);
		box.y -= FRAME_HEADER;
		box.height += FRAME_HEADER;
		Point origin = frame.getParent() == null ? new Point(0, 0) : frame.getParent().getAbsoluteLocation();
		frame.setLocation(box.x - origin.x, box.y - origin.y);
		frame.setSize(box.getSize());
		int y = 0;
		for (int i = 0; i < boxes.length; i++) {
			GraphicalEditModel compartment = (GraphicalEditModel) compartments.get(i);
			int bottom = i == boxes.length - 1 ? box.height : boxes[i] == null ? y : boxes[i].bottom() + FRAME_MARGIN / 2 - box.y;
			compartment.setLocation(0, y);
			compartment.size.setSize(new Dimension(box.width, Math.max(0, bottom - y)));
			y = bottom;
		}
		return box;
	}

	private Rectangle compartmentBox(FrameCompartmentEditModel compartment) {
		Rectangle box = null;
		List messages = (List) frameMessages.get(compartment);
		if (messages != null) {
			for (Iterator it = messages.iterator(); it.hasNext();) {
				box = union(box, messageBox((SequenceMessageEditModel) it.next()));
			}
		}
		for (Iterator it = compartment.getChildren().iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof FrameEditModel) {
				box = union(box, layoutFrame((FrameEditModel) child));
			}
		}
		return box;
	}

	private static Rectangle messageBox(SequenceMessageEditModel message) {
		if (message.getSource() == null || message.getTarget() == null) {
			return null;
		}
		Point start = message.getSource().getAbsoluteLocation();
		if (message.getSourceEnd() != null) {
			start.translate(0, message.getSourceEnd().getLocation().y);
		}
		Point end = message.getTarget().getAbsoluteLocation();
		return new Rectangle(start, end).union(start.x + SequenceItemSizeHelper.ACTIVATION_WIDTH, start.y + 1);
	}

	private static Rectangle union(Rectangle box, Rectangle other) {
		if (other == null) {
			return box;
		}
		return box == null ? other.getCopy() : box.union(other);
	}
}
