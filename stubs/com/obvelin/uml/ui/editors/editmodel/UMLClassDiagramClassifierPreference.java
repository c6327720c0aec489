// Stand-in for the core modelling program (not rebuilt): the display preference of a classifier in a class diagram.
package com.obvelin.uml.ui.editors.editmodel;

public class UMLClassDiagramClassifierPreference {
}
