/*
 * Holds the string ids of the dependency-view actions, so the code that creates an action and the
 * code that looks it up by id share one constant.
 */
package com.obvelin.uml.support;

/**
 * Fields of an interface are implicitly public static final, so implementing classes can use these
 * ids unqualified.
 */
public interface DependencyActionIds
{
	String hideCycles = "hideCyclesAction";
	String linkPackageExplorer = "linkPackageExplorerAction";
	String openDepDiagram = "openDepDiagramAction";
	String openReferencingDepDiagram = "openReferencingDepDiagramAction";
	String openGroup = "openGroupAction";
	String openDepView = " openDepViewAction";
	String refresh = "refreshAction";
	String collapseAll = " collapseAllAction";
	String hiddenToggle = "hiddenToggleAction";
	String sort = "sortAction";
	String flatten = "flattenAction";
	String mode = " modeAction";
	String displayGroups = "displayGroupsAction";
	String displayWeights = "displayWeightsAction";
	String showProjectDeps = "showProjectDepsAction";
	String showReferencingProjectsDeps = "showReferencingProjectsDepsAction";
	String newCycleData = "newCycleDataAction";
	String deleteData = "deleteDataAction";
	String projectRefresh = "projectRefreshAction";
}
