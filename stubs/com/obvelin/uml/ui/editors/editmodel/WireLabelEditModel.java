// Stand-in for the core modelling program (not rebuilt): the edit model of a label shown on a diagram wire.
package com.obvelin.uml.ui.editors.editmodel;

public class WireLabelEditModel extends SchemaEditModel {

	private WireEditModel owner;

	public WireLabelEditModel(WireEditModel owner) {
		this.owner = owner;
	}

	public WireEditModel getOwner() {
		return owner;
	}
}
