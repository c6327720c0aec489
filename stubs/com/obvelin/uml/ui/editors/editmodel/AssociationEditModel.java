// Stand-in for the core modelling program (not rebuilt): the edit model of an association wire.
package com.obvelin.uml.ui.editors.editmodel;

public class AssociationEditModel extends WireEditModel {
}
