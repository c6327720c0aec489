// Stand-in for the core modelling program (not rebuilt): creates the edit models.
package com.obvelin.uml.ui.editors.editmodel;

public class EditmodelFactory {
	public static final EditmodelFactory eINSTANCE = new EditmodelFactory();

	public InstanceEditModel createInstanceEditModel() {
		return new InstanceEditModel();
	}

	public ActorEditModel createActorEditModel() {
		return new ActorEditModel();
	}

	public ActivationEditModel createActivationEditModel() {
		return new ActivationEditModel();
	}

	public StatementActivationEditModel createStatementActivationEditModel() {
		return new StatementActivationEditModel();
	}

	public SequenceMessageEditModel createSequenceMessageEditModel() {
		return new SequenceMessageEditModel();
	}

	public SelfSequenceMessageEditModel createSelfSequenceMessageEditModel() {
		return new SelfSequenceMessageEditModel();
	}

	public StatementWireEditModel createStatementWireEditModel() {
		return new StatementWireEditModel();
	}

	public ReturnArrowEditModel createReturnArrowEditModel() {
		return new ReturnArrowEditModel();
	}

	public SequenceEndEditModel createSequenceEndEditModel() {
		return new SequenceEndEditModel();
	}

	public LostFoundEditModel createLostFoundEditModel() {
		return new LostFoundEditModel();
	}

	public FrameEditModel createFrameEditModel() {
		return new FrameEditModel();
	}

	public FrameCompartmentEditModel createFrameCompartmentEditModel() {
		return new FrameCompartmentEditModel();
	}

	public UMLClassDiagramClassifierPreference createUMLClassDiagramClassifierPreference() {
		return new UMLClassDiagramClassifierPreference();
	}
}
