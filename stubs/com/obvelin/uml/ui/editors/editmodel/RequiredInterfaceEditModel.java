// Stand-in for the core modelling program (not rebuilt): the edit model of a required-interface wire.
package com.obvelin.uml.ui.editors.editmodel;

public class RequiredInterfaceEditModel extends DependencyEditModel {
}
