// Stand-in for the core modelling program (not rebuilt): the edit model of a package bound to its UML package and Java package fragment.
package com.obvelin.uml.ui.editors.editmodel;

public class PackageEditModel extends SchemaEditModel {
}
