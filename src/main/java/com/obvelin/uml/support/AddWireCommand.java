package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.GraphicalEditModel;
import com.obvelin.uml.ui.editors.editmodel.WireEditModel;

/**
 * Adds a connected wire to the connections of the models at its two ends.
 */
public class AddWireCommand {
	private WireEditModel wire;

	public void setWire(WireEditModel wire) {
		this.wire = wire;
	}

	public void execute() {
		if (wire == null)
			return;
		add(wire.getSource());
		add(wire.getTarget());
	}

	private void add(GraphicalEditModel model) {
		if (model != null && !model.getConnections().contains(wire))
			model.getConnections().add(wire);
	}
}
