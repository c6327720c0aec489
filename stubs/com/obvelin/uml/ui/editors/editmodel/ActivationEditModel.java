// Stand-in for the core modelling program (not rebuilt): an activation started by a call message.
package com.obvelin.uml.ui.editors.editmodel;

public class ActivationEditModel extends AbstractActivationEditModel {
}
