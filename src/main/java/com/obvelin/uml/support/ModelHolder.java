/*
 * Mutable slot through which a callee returns an activation model.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;

public class ModelHolder {
	public AbstractActivationEditModel model;
}
