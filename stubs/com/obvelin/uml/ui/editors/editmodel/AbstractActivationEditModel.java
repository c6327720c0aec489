// Stand-in for the core modelling program (not rebuilt): an activation bar on a lifeline; it grows to hold what happens in it.
package com.obvelin.uml.ui.editors.editmodel;

import java.util.Iterator;

import org.eclipse.draw2d.geometry.Dimension;

public abstract class AbstractActivationEditModel extends GraphicalEditModel {

	private SequenceMessageEditModel message;

	protected AbstractActivationEditModel() {
		size.setSize(new Dimension(SequenceItemSizeHelper.ACTIVATION_WIDTH, SequenceItemSizeHelper.MIN_ACTIVATION_HEIGHT));
	}

	/** The message that started this activation. */
	public SequenceMessageEditModel getMessage() {
		return message;
	}

	void setMessage(SequenceMessageEditModel message) {
		this.message = message;
	}

	public InstanceEditModel getInstance() {
		return (InstanceEditModel) findAncestor(InstanceEditModel.class);
	}

	public SequenceDiagramEditModel getSequenceModel() {
		return (SequenceDiagramEditModel) findAncestor(SequenceDiagramEditModel.class);
	}

	/** Height enough for the nested activations and the messages sent from here; the enclosing activation follows. */
	public void refreshLayout() {
		int height = SequenceItemSizeHelper.MIN_ACTIVATION_HEIGHT;
		for (Iterator it = getChildren().iterator(); it.hasNext();) {
			GraphicalEditModel child = (GraphicalEditModel) it.next();
			height = Math.max(height, child.getBounds().bottom() + SequenceItemSizeHelper.MESSAGE_SPACING / 2);
		}
		for (Iterator it = getConnections().iterator(); it.hasNext();) {
			SequenceMessageEditModel sent = (SequenceMessageEditModel) it.next();
			if (sent.getSourceEnd() != null && !(sent instanceof ReturnArrowEditModel)) {
				height = Math.max(height, sent.getSourceEnd().getLocation().y + SequenceItemSizeHelper.MESSAGE_SPACING / 2);
			}
		}
		height += returnSpace();
		if (height != size.height) {
			size.height = height;
			if (getParent() instanceof AbstractActivationEditModel) {
				((AbstractActivationEditModel) getParent()).refreshLayout();
			}
		}
		placeReturns();
	}

	/** Room for the return message, which leaves from the bottom. */
	private int returnSpace() {
		int space = 0;
		for (Iterator it = getConnections().iterator(); it.hasNext();) {
			Object sent = it.next();
			if (sent instanceof ReturnArrowEditModel && ((ReturnArrowEditModel) sent).getSourceEnd() != null) {
				space = SequenceItemSizeHelper.MESSAGE_SPACING / 2;
			}
		}
		return space;
	}

	private void placeReturns() {
		for (Iterator it = getConnections().iterator(); it.hasNext();) {
			Object sent = it.next();
			if (sent instanceof ReturnArrowEditModel && ((ReturnArrowEditModel) sent).getSourceEnd() != null) {
				((ReturnArrowEditModel) sent).getSourceEnd().setLocation(0, size.height);
			}
		}
	}

	@Override
	public void refresh() {
		refreshLayout();
	}
}
