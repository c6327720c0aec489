/*
 * A GEF command that adds a new activation to a host activation. When a sequence message model was
 * set, it also wires that message from the host to the new activation. The request's new object
 * type chooses between a statement activation and a plain one, and setBounds supplies the y used
 * for both the activation and the message's source end. undo disconnects the message, removes the
 * activation and lays out the host again.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.EditmodelFactory;
import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceEndEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceItemSizeHelper;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Creates an activation nested in a host activation (a statement activation or the target of a
 * self message, as the request's factory type says) at the requested y, and hangs the new wire
 * from the host to it.
 */
public class ActivationCreateCommand extends Command {
	private final CreateRequest request;
	private AbstractActivationEditModel host;
	private GraphicalEditModel newModel;
	/**
	 * Starts empty, so execute places the activation at y 0 if setBounds is never called.
	 */
	private Rectangle bounds = new Rectangle();
	private AbstractActivationEditModel created;

	public ActivationCreateCommand(CreateRequest request, AbstractActivationEditModel host, boolean snap) {
		this.request = request;
		this.host = host;
	}

	public void setNewModel(GraphicalEditModel model) {
		this.newModel = model;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public void setParentModel(AbstractActivationEditModel host) {
		this.host = host;
	}

	public GraphicalEditModel getCreatedModel() {
		return created;
	}

	@Override
	public void execute() {
		Object type = request.getNewObjectType();
		// Only the exact StatementActivationFactory class yields a statement activation; any other
		// type yields a plain one.
		created = type == StatementActivationFactory.class
				? (AbstractActivationEditModel) EditmodelFactory.eINSTANCE.createStatementActivationEditModel()
				: EditmodelFactory.eINSTANCE.createActivationEditModel();
		// x is half the activation width and y is the requested y, both in the host's coordinates.
		created.setLocation(SequenceItemSizeHelper.ACTIVATION_WIDTH / 2, bounds.y);
		host.addChild(created);
		if (newModel instanceof SequenceMessageEditModel) {
			SequenceMessageEditModel wire = (SequenceMessageEditModel) newModel;
			wire.setSource(host);
			// The source end sits at x 0 on the host at the same y as the new activation; the
			// target end keeps the location the factory gives it.
			SequenceEndEditModel begin = EditmodelFactory.eINSTANCE.createSequenceEndEditModel();
			begin.setLocation(0, bounds.y);
			wire.setSourceEnd(begin);
			wire.setTarget(created);
			wire.setTargetEnd(EditmodelFactory.eINSTANCE.createSequenceEndEditModel());
			// connect runs only after both models and both ends are set.
			wire.connect();
		}
		// The layout is refreshed after the child and wire are added, so both are placed.
		host.refreshLayout();
	}

	@Override
	public void undo() {
		if (newModel instanceof SequenceMessageEditModel) {
			((SequenceMessageEditModel) newModel).disconnect();
		}
		// Removes the child straight from the host's list, reversing addChild.
		host.getChildren().remove(created);
		host.refreshLayout();
	}
}
