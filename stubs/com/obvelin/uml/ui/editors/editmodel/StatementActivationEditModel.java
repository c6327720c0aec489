// Stand-in for the core modelling program (not rebuilt): an activation that stands for a statement (if, loop, switch ...) in classic notation.
package com.obvelin.uml.ui.editors.editmodel;

public class StatementActivationEditModel extends AbstractActivationEditModel {
}
