// Stand-in for the core modelling program (not rebuilt): the edit model of an enumeration.
package com.obvelin.uml.ui.editors.editmodel;

public class EnumerationEditModel extends ClassifierEditModel {
}
