/*
 * Builds new sequence-diagram edit models: activations, messages and message ends through
 * EditmodelFactory's shared instance, and association models through their constructor.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.ActivationEditModel;
import com.obvelin.uml.ui.editors.editmodel.EditmodelFactory;
import com.obvelin.uml.ui.editors.editmodel.SequenceEndEditModel;
import com.obvelin.uml.ui.editors.editmodel.SequenceMessageEditModel;

/**
 * Creates the edit models of a sequence diagram's messages and activations.
 */
public class ModelFactory {

	public ActivationEditModel createActivation() {
		return EditmodelFactory.eINSTANCE.createActivationEditModel();
	}

	public SequenceMessageEditModel createMessage() {
		return EditmodelFactory.eINSTANCE.createSequenceMessageEditModel();
	}

	public SequenceEndEditModel createEnd() {
		return EditmodelFactory.eINSTANCE.createSequenceEndEditModel();
	}

	public com.obvelin.uml.ui.editors.editmodel.AssociationEditModel createAssociationModel() {
		// This model is built by its constructor rather than through EditmodelFactory.
		return new com.obvelin.uml.ui.editors.editmodel.AssociationEditModel();
	}
}
