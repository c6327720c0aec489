// Stand-in for the core modelling program (not rebuilt): the actor that starts a reversed sequence.
package com.obvelin.uml.ui.editors.editmodel;

public class ActorEditModel extends InstanceEditModel {

	public void addActivation(AbstractActivationEditModel activation) {
		addChild(activation);
	}
}
