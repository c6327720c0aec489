// Stand-in for the core modelling program (not rebuilt): the edit model of a deployment node.
package com.obvelin.uml.ui.editors.editmodel;

public class NodeEditModel extends SchemaEditModel {
}
