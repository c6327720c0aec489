// Stand-in for the core modelling program (not rebuilt): the edit model of a dependency wire.
package com.obvelin.uml.ui.editors.editmodel;

public class DependencyEditModel extends WireEditModel {
}
