/*
 * Holds constant labels and message strings for the cycle explorer views; interface fields are
 * implicitly public static final, so code refers to them by name.
 */
package com.obvelin.uml.support;

public interface CycleMessages {

	String cycleExplorerLabel = "Cycle Expolrer...";
	String hideCyclesInViewLabel = "Hide cycles in view";
	String hiddenCyclesChangedMessage = "hidden cycles changed";
	String refreshTreeViewMessage = "Refresh the treeView";
	String newCyclesComputedMessage = "New cycles computed";
	String cycleModeChangedMessage = "cycle mode changed";
	/**
	 * This text keeps its trailing space, so any comparison or concatenation with it includes that
	 * space.
	 */
	String usualModeMessage = "use usual mode ";
	String reverseModeMessage = "use reverse mode";
	String cycleAsTreeMessage = "cycle as tree";
	String cycleAsListMessage = "cycle as list";
	String messageBoxChangedMessage = "message box changed";
	String showSorterMessage = "show sorter";
	String showFetchingChildrenMessage = "Show fetching children";
	String showSwitchModeMessage = "Show switch mode";
	String displayGroupsInUsualModeMessage = "display groups in usual mode";
	String displayWeightsMessage = "display weights of dependencies";

}
