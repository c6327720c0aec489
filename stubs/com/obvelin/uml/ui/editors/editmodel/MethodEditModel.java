// Stand-in for the core modelling program (not rebuilt): the edit model of an operation shown in a classifier.
package com.obvelin.uml.ui.editors.editmodel;

public class MethodEditModel extends SchemaEditModel {
}
