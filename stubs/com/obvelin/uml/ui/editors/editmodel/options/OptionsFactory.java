// Stand-in for the core modelling program (not rebuilt): creates the option model objects.
package com.obvelin.uml.ui.editors.editmodel.options;

public class OptionsFactory {

	public static final OptionsFactory eINSTANCE = new OptionsFactory();

	public CycleExplorerData createCycleExplorerData() {
		return new CycleExplorerData();
	}

	public GroupSet createGroupSet() {
		return new GroupSet();
	}

	public Group createGroup() {
		return new Group();
	}

	public ClassDiagramOptions createClassDiagramOptions() {
		return new ClassDiagramOptions();
	}
}
