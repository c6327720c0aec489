/*
 * Builds and owns the actions of the cycle explorer view. The toolbar and view-menu actions are
 * created up front. Context-menu actions are rebuilt from the current tree selection each time the
 * menu is filled. Selected items are sorted into projects, groups and element keys, and each kind
 * gets its own menu section. Every action created is also stored under a string key in one map,
 * which serves lookups by id and drives disposal. Because context actions are re-put under the
 * same keys, the map holds only the latest instances, and after dispose it is empty.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.uml2.uml.NamedElement;

public class CycleExplorerActionGroup extends ActionGroup implements ActionProvider {
    private final RefreshCyclesAction refreshAction;
    private final HideCyclesAction hiddenToggleAction;
    private final CycleLayoutAction flattenAction;
    private final CycleSortMenu sortAction;
    private final CycleModeToggleAction modeAction;
    private final CollapseAllAction collapseAllAction;
    private AbstractDiagramAction openGroupAction;
    private HiddenCyclesAction hideCyclesAction;
    private AbstractDiagramAction openDepDiagramAction;
    private AbstractDiagramAction openReferencingDepDiagramAction;
    private ShowDependencyViewAction openDepViewAction;
    private RevealInPackageExplorerAction linkPackageExplorerAction;
    private CycleExplorerAction displayGroupsAction;
    private CycleExplorerAction displayWeightsAction;
    
    private ShowDependenciesAction showProjectDepsAction;
    private ShowDependenciesAction showReferencingProjectsDepsAction;
    private final NewCycleDataAction newCycleDataAction;
    private DeleteCycleDataAction deleteDataAction;
    
    private RefreshCyclesAction projectRefreshAction;
    private CycleExplorerView view;
	/**
	 * Keys an action id to its action. It is filled by the constructor and by every menu-building
	 * method, and read by getAction and dispose. Putting an existing key again replaces the
	 * earlier action.
	 */
	private final Map actionMap = new HashMap();

	public CycleExplorerActionGroup(CycleExplorerView view) {
		this.view = view;
		// A null project gives the general toolbar refresh, unlike the context-menu refresh, which
		// is bound to a selected project.
		actionMap.put("refreshAction", refreshAction = new RefreshCyclesAction(view, null)); //$NON-NLS-1$
		actionMap.put("hiddenToggleAction", hiddenToggleAction = new HideCyclesAction(view)); //$NON-NLS-1$
		actionMap.put("flattenAction", flattenAction = new CycleLayoutAction(view)); //$NON-NLS-1$
		actionMap.put("sortAction", sortAction = new CycleSortMenu(view)); //$NON-NLS-1$
		actionMap.put(" modeAction", modeAction = new CycleModeToggleAction(view)); //$NON-NLS-1$
		actionMap.put(" collapseAllAction", collapseAllAction = new CollapseAllAction(view) //$NON-NLS-1$
		);
		actionMap.put("newCycleDataAction", //$NON-NLS-1$
				newCycleDataAction = new NewCycleDataAction(view));
	}

	public void fillActionBars(IActionBars actionBars) {
		IToolBarManager toolBarManager = actionBars.getToolBarManager();
		toolBarManager.add(refreshAction);
		toolBarManager.add(collapseAllAction);
		toolBarManager.add(new Separator("refresh")); //$NON-NLS-1$
		toolBarManager.add(hiddenToggleAction);
		toolBarManager.add(flattenAction);
		toolBarManager.add(sortAction);
		toolBarManager.add(modeAction);
		addDisplayActions(actionBars.getMenuManager());
	}
	 /**
	  * Creates new display actions on each call and adds them to the view menu. The groups action
	  * is enabled only while the view is in usual mode.
	  */
	 private void addDisplayActions(IMenuManager menuManager) {
		displayGroupsAction= new CycleExplorerAction(view,CycleDataMessages.Action_display_groups,"display groups in usual mode"); //$NON-NLS-1$
		displayWeightsAction= new CycleExplorerAction(view,CycleDataMessages.Action_display_weights_in_diagram,"display weights of dependencies"); //$NON-NLS-1$
		actionMap.put("displayGroupsAction",displayGroupsAction); //$NON-NLS-1$
		actionMap.put("displayWeightsAction",displayWeightsAction); //$NON-NLS-1$
		menuManager.add(displayGroupsAction);
		menuManager.add(displayWeightsAction);
		displayGroupsAction.setEnabled(view.isUseUsualMode());
	}
	/**
	 * Keeps only the IProject entries of the selection, in selection order. A null selection
	 * yields the shared immutable empty list.
	 */
	private List selectedProjects(TreeSelection selection) {
		List list = new ArrayList();
		if(selection==null)
			return Collections.EMPTY_LIST;
		List selectedList = selection.toList();
		for (Iterator iterator = selectedList.iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			if(element instanceof IProject)
				list.add(element);
		}
		return list;
	}
	/**
	 * Collects the selected groups. A Group is taken as is, a GroupKey is replaced by its group,
	 * and other entries are skipped.
	 */
	private List selectedGroups(TreeSelection selection) {
		List list = new ArrayList();
		if(selection==null)
			return Collections.EMPTY_LIST;
		List selectedList = selection.toList();
		for (Iterator iterator = selectedList.iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			if(element instanceof Group)
				list.add(element);
			else if(element instanceof GroupKey)
				list.add(((GroupKey) element).getGroup());
		}
		return list;
	}

	/**
	 * An empty selection offers only the new-data action. Otherwise the project section comes
	 * first, followed by either a group section or, when no group is selected, an element section.
	 * So a project plus an element key gives both sections, while a group plus an element key
	 * shows no element actions.
	 */
	public void fillContextMenu(IMenuManager menu) {
		TreeSelection selection = (TreeSelection) view.getViewer().getSelection();
		List groups = selectedGroups(selection);
		List projects = selectedProjects(selection);
		if(!selection.isEmpty()){
			// projects
			if(!projects.isEmpty()){
				addProjectMenu(menu, projects);
			}
			// groups
			if(!groups.isEmpty())
				addGroupMenu(menu, groups);
			else{
				Collection elements = selectedElements(selection);
				if(!elements.isEmpty())
					addElementMenu(menu, elements);
			}
		}
		else{
			menu.add(newCycleDataAction);
		}
	}
	
	/**
	 * Rebuilds the project actions for this selection. The second dependency action, created with
	 * true, is relabelled as the referencing-projects variant. Refresh acts only on the first
	 * selected project, while delete gets the whole list.
	 */
	private void addProjectMenu(IMenuManager menu,List projects) {
		actionMap.put("showProjectDepsAction",showProjectDepsAction = new ShowDependenciesAction(projects, false)); //$NON-NLS-1$
		showReferencingProjectsDepsAction = new ShowDependenciesAction(projects, true);
		showReferencingProjectsDepsAction
				.setText(CycleDataMessages.Action_show_referencing_projects);
		actionMap.put("showReferencingProjectsDepsAction", //$NON-NLS-1$
				showReferencingProjectsDepsAction);
		actionMap.put("projectRefreshAction", //$NON-NLS-1$
				projectRefreshAction = new RefreshCyclesAction(view,(IProject) projects.get(0)));
		actionMap.put("deleteDataAction",deleteDataAction = new DeleteCycleDataAction(view,projects));				 //$NON-NLS-1$

	    menu.add(newCycleDataAction);
	    menu.add(new Separator());		
	    menu.add(showProjectDepsAction);
	    menu.add(showReferencingProjectsDepsAction);
	    menu.add(new Separator());			    
	    menu.add(projectRefreshAction);
	    menu.add(deleteDataAction);		    
	}

	/**
	 * Takes the last segment of every selected tree path and keeps the ElementGroupKey ones. The
	 * set drops an element that is reached through two paths.
	 */
	private Collection selectedElements(TreeSelection selection) {
		Set set = new HashSet();
		TreePath[] paths = selection.getPaths();
		for (int i = 0; i < paths.length; i++){
			Object path=paths[ i ].getLastSegment();
			if(path instanceof ElementGroupKey)
				set.add(path);
		}
		return set;
	}

	private void addElementMenu(IMenuManager menu,final Collection elements) {
		openDepDiagramAction = new ElementDependencyCollector(view, elements);
		// Overrides clientDependenciesOf so that the relationships collected are those whose
		// target is the element.
		openReferencingDepDiagramAction = new ElementDependencyCollector(view, elements){
			@Override
			public EList clientDependenciesOf(NamedElement element) {
				return element.getTargetDirectedRelationships();
			}
		};
		openReferencingDepDiagramAction.setText(CycleDataMessages.Action_show_referencing_dependencies);
		actionMap.put("openDepDiagramAction",openDepDiagramAction); //$NON-NLS-1$
		actionMap.put("openReferencingDepDiagramAction",openReferencingDepDiagramAction); //$NON-NLS-1$		
		menu.add(openDepDiagramAction);
		menu.add(openReferencingDepDiagramAction);
		// Keeps the last ElementGroupKey met. With several elements the set's iteration order
		// decides which one, and the actions built from it are then disabled.
		ElementGroupKey element=null;
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			Object e = iterator.next();
			if(e instanceof ElementGroupKey)
				element=(ElementGroupKey) e;
		}
		if(element!=null){
			actionMap.put(" openDepViewAction", openDepViewAction= new ShowDependencyViewAction(element)); //$NON-NLS-1$
			actionMap.put("linkPackageExplorerAction", linkPackageExplorerAction= new RevealInPackageExplorerAction(element)); //$NON-NLS-1$
		    menu.add(openDepViewAction);
		    menu.add(linkPackageExplorerAction);		    
		    // Both single-element actions stay in the menu but are enabled only when exactly one
		    // element is selected; with two elements selected they are greyed out.
		    openDepViewAction.setEnabled(elements.size()==1);
			linkPackageExplorerAction.setEnabled(elements.size()==1);
		}
	}

	/**
	 * Rebuilds the open-group and hidden-cycles actions over all selected groups, with a separator
	 * between them.
	 */
	private void addGroupMenu(IMenuManager menu, List groups) {
		actionMap.put("openGroupAction", //$NON-NLS-1$
				openGroupAction = new OpenGroupAction(view, groups));
		actionMap.put("hideCyclesAction", //$NON-NLS-1$
				hideCyclesAction = new HiddenCyclesAction(view, groups));

		menu.add(openGroupAction);
		menu.add(new Separator());
		menu.add(hideCyclesAction);
	}
	@Override
	public void dispose() {
		// Only entries that are CycleExplorerViewAction instances are disposed; the other actions
		// are simply dropped when the map is cleared.
		for (Iterator iter = actionMap.values().iterator(); iter.hasNext();) {
			Object object = iter.next();
			if(object instanceof CycleExplorerViewAction)
				((CycleExplorerViewAction) object).dispose();
		}
		actionMap.clear();
		super.dispose();
	}

	/**
	 * Returns the action stored under exactly this key, or null for an unknown id or after
	 * dispose.
	 */
	public Action getAction(String id) {
		Object object = actionMap.get(id);
		if (object != null)
			return (Action) object;
		return null;
	}

}
