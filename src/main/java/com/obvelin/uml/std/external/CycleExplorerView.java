/*
 * Shows cycle data kept per project in a tree viewer and keeps a message label above it in step
 * with work in progress. setInput merges data into the project map and reloads. A reload builds a
 * fresh content provider for the current mode and carries over its tree or list setting.
 * propertyChange switches mode, toggles hiding of marked cycles or sets the message. In reverse
 * mode the provider is a ModelHost whose children-job callbacks count running jobs, and selection
 * or expansion hides the message only when that count is zero. Before a mode switch ExpandState
 * stores the expanded elements of the mode being left, and an ExpandRunnable queued after the
 * reload works from that state.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.support.ChildrenJobListener;
import com.obvelin.uml.support.CycleContentProvider;
import com.obvelin.uml.support.CycleExplorerActionGroup;
import com.obvelin.uml.support.CycleExplorerHelper;
import com.obvelin.uml.support.CycleExplorerLabelProvider;
import com.obvelin.uml.support.CycleMessages;
import com.obvelin.uml.support.CycleTreeViewer;
import com.obvelin.uml.support.ErrorLogger;
import com.obvelin.uml.support.ExpandRunnable;
import com.obvelin.uml.support.Filterable;
import com.obvelin.uml.support.LabelTextUpdater;
import com.obvelin.uml.support.ModelHost;
import com.obvelin.uml.ui.editors.editmodel.options.CycleExplorerData;
import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The Cycle Explorer: the dependency cycles kept per project, as project, group sets, cycles and their elements
 * (usual mode) or as project, elements and the cycles they take part in (reverse mode), in tree or list layout.
 */
public class CycleExplorerView extends AbstractView implements IPropertyChangeListener, CycleMessages {

	public static final String ID = "com.obvelin.uml.std.external.CycleExplorerView"; //$NON-NLS-1$

	/**
	 * Insertion order is kept, and new data for a project already present replaces it in its old
	 * place, so project order follows first arrival.
	 */
	private final Map<IProject, CycleExplorerData> cycleData = new LinkedHashMap<IProject, CycleExplorerData>();

	private ExplorerTreeViewer viewer;

	private CycleContentProvider contentProvider;

	private CycleExplorerLabelProvider labelProvider;

	private CycleExplorerActionGroup actionGroup;

	private MessageLabel messageLabel;

	private ExpandState expandState;

	/**
	 * Read by ExpandState.save to choose which expansion list to fill; createProvider gets it on
	 * every reload.
	 */
	private boolean usualMode = true;

	private boolean hideCycles;

	/**
	 * Raised by each started callback of the reverse-mode provider and reset to zero by stoped;
	 * while above zero, selection changes and expansions leave the message shown.
	 */
	private int runningChildrenJobs;

	/** Opens (or brings up) the view in the active workbench page. */
	public static CycleExplorerView openInActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Returns null when there is no active window or page, or when showView fails (the failure
		// is logged); showView reuses an instance already open.
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null)
			return null;
		try {
			return (CycleExplorerView) page.showView(ID);
		} catch (PartInitException e) {
			ErrorLogger.logException(e);
			return null;
		}
	}

	/** Opens the view and shows the given cycle data (CycleExplorerData, one per project). */
	public static void show(Collection cycles) {
		CycleExplorerView view = openInActivePage();
		// A null collection opens the view without touching its data.
		if (view != null && cycles != null)
			view.setInput(cycles);
	}

	@Override
	public void doCreatePartControl(Composite parent) {
		createViewer(parent);
		actionGroup = new CycleExplorerActionGroup(this);
		actionGroup.fillActionBars(getViewSite().getActionBars());
		MenuManager menuManager = new MenuManager();
		// The menu is emptied before each showing and refilled by the action group, so its entries
		// follow the current selection.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(manager -> actionGroup.fillContextMenu(manager));
		viewer.getTree().setMenu(menuManager.createContextMenu(viewer.getTree()));
		// Registering with the site lets other contributions extend the menu; the viewer also
		// becomes the part's selection provider.
		getSite().registerContextMenu(menuManager, viewer);
		getSite().setSelectionProvider(viewer);
	}

	/** The message label and the tree with its providers, filter and sorter, showing the kept data. */
	void createViewer(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		parent.setLayout(layout);
		messageLabel = new MessageLabel(new Label(parent, SWT.NONE));
		GridData labelData = new GridData(GridData.FILL_HORIZONTAL);
		// Excluded from layout and hidden, the label takes no room until a message is shown.
		labelData.exclude = true;
		messageLabel.label.setLayoutData(labelData);
		messageLabel.label.setVisible(false);

		viewer = new ExplorerTreeViewer(this, parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		// The view starts in usual mode, matching usualMode's initial value.
		contentProvider = createProvider(true);
		viewer.setContentProvider(contentProvider);
		labelProvider = new CycleExplorerLabelProvider(viewer);
		viewer.setLabelProvider(labelProvider);
		viewer.addFilter(new HiddenCyclesFilter());
		viewer.setSorter(Filterable.DEFAULT_SORTER);
		viewer.addSelectionChangedListener(new ViewerSelectionListener(this));
		expandState = new ExpandState(this, viewer);
		// The input is a copy of the map's values, so later map changes appear only after
		// refresh(true).
		viewer.setInput(new ArrayList<CycleExplorerData>(cycleData.values()));
	}

	private CycleContentProvider createProvider(boolean usual) {
		// Usual mode gets a plain CycleContentProvider; reverse mode gets a ModelHost with a
		// listener on its children jobs.
		if (usual)
			return new CycleContentProvider(new HashMap());
		ModelHost host = new ModelHost(new HashMap());
		host.addListener(new ChildrenJobListener() {
			public void started() {
				runningChildrenJobs++;
			}

			public void stoped() {
				// The count is cleared however many jobs started, and the message is hidden
				// through asyncExec so the label is touched on the display thread.
				runningChildrenJobs = 0;
				Display.getDefault().asyncExec(() -> updateMessageBox(null));
			}
		});
		return host;
	}

	/** Adds the given data (one per project, replacing earlier data of the project) and shows it. */
	public void setInput(Collection cycles) {
		// Each element must be a CycleExplorerData or the cast fails; passing data for project P
		// twice leaves one entry for P, the later one.
		for (Object each : cycles) {
			CycleExplorerData data = (CycleExplorerData) each;
			cycleData.put(data.getProject(), data);
		}
		refresh(true);
	}

	public CycleExplorerData getCycleData(IProject project) {
		return cycleData.get(project);
	}

	public Collection<IProject> getProjects() {
		return new ArrayList<IProject>(cycleData.keySet());
	}

	public void removeCycleData(IProject project) {
		cycleData.remove(project);
	}

	public void refresh() {
		refresh(false);
	}

	/**
	 * Shows the current data again; with reload the viewer reads the kept data anew (new providers, so no child
	 * computed for older data stays).
	 */
	public boolean refresh(boolean reload) {
		// With no viewer, or a disposed one, nothing happens; the result is true in every case.
		if (viewer == null || viewer.getControl().isDisposed())
			return true;
		if (reload) {
			// The tree or list setting is read from the old provider before it is replaced, then
			// sent to the new one, so a reload keeps the layout.
			boolean treeMode = contentProvider.isTreeMode();
			contentProvider = createProvider(usualMode);
			setTreeMode(treeMode);
			viewer.setContentProvider(contentProvider);
			viewer.setInput(new ArrayList<CycleExplorerData>(cycleData.values()));
		} else {
			// Without reload the provider and input stay, and the viewer only reads its elements
			// again.
			viewer.refresh();
		}
		return true;
	}

	private void setTreeMode(boolean treeMode) {
		// The layout travels as the property name of a change event with no values, which the
		// provider reads in its propertyChange.
		contentProvider.propertyChange(new PropertyChangeEvent(this,
				treeMode ? "display cycle as a tree" : "Display cycle as a list", null, null)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isUseUsualMode() {
		return usualMode;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public CycleContentProvider getContentProvider() {
		return contentProvider;
	}

	public CycleExplorerLabelProvider getLabelProvider() {
		return labelProvider;
	}

	/** Hides the progress message once no fetch of children runs. */
	public void handleViewerSelection() {
		// Called after every selection change and tree expansion; while a children job counts as
		// running, the message stays.
		if (runningChildrenJobs == 0)
			updateMessageBox(null);
	}

	/** Shows a message above the tree at once (null hides it). */
	public void directUpdateMessgaeBox(String message) {
		updateMessageBox(message);
		// Updating the parent paints the label now, so the message is visible before the work that
		// follows in the same call, such as a reload or an expansion.
		if (messageLabel != null && !messageLabel.label.isDisposed())
			messageLabel.label.getParent().update();
	}

	private void updateMessageBox(String message) {
		if (messageLabel == null || messageLabel.label.isDisposed())
			return;
		// A null message is written as empty text, and the label is then hidden.
		new LabelTextUpdater(messageLabel, message == null ? "" : message).run(); //$NON-NLS-1$
		boolean visible = message != null;
		// Layout is redone only when visibility flips; a hidden label is excluded so the tree
		// takes its room.
		if (messageLabel.label.getVisible() != visible) {
			messageLabel.label.setVisible(visible);
			((GridData) messageLabel.label.getLayoutData()).exclude = !visible;
			messageLabel.label.getParent().layout(true);
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		if (cycleModeChangedMessage.equals(property)) {
			// Any new value other than Boolean.FALSE, null included, selects usual mode.
			switchMode(!Boolean.FALSE.equals(event.getNewValue()));
		} else if (hideCyclesInViewLabel.equals(property)) {
			// Only Boolean.TRUE turns hiding on; the refresh makes HiddenCyclesFilter run again.
			hideCycles = Boolean.TRUE.equals(event.getNewValue());
			viewer.refresh();
		} else if (hiddenCyclesChangedMessage.equals(property)) {
			viewer.refresh();
		} else if (messageBoxChangedMessage.equals(property)) {
			directUpdateMessgaeBox((String) event.getNewValue());
		}
	}

	private void switchMode(boolean usual) {
		// Asking for the mode already shown does nothing.
		if (usual == usualMode)
			return;
		directUpdateMessgaeBox(showSwitchModeMessage);
		// Expansion is saved before usualMode flips, because save picks its list by the mode still
		// in force.
		expandState.save();
		usualMode = usual;
		refresh(true);
		// Queued so it runs after the reload has given the viewer the new provider's tree; the
		// message is hidden synchronously before it runs.
		Display.getDefault().asyncExec(new ExpandRunnable(expandState));
		updateMessageBox(null);
	}

	@Override
	public void dispose() {
		if (actionGroup != null)
			actionGroup.dispose();
		if (contentProvider != null)
			contentProvider.dispose();
		super.dispose();
	}

	/** Hides the cycles marked hidden while "Hide cycles in view" is on. */
	private final class HiddenCyclesFilter extends ViewerFilter {
		@Override
		public boolean select(Viewer viewer, Object parent, Object element) {
			// Only Group elements can be hidden, and only while hideCycles is on and
			// CycleExplorerHelper.containsGroup reports them.
			return !(hideCycles && element instanceof Group && CycleExplorerHelper.containsGroup((Group) element));
		}
	}

	/** The message label above the tree. */
	public static final class MessageLabel {
		public final Label label;

		MessageLabel(Label label) {
			this.label = label;
		}
	}

	/** The expanded elements of each mode, kept while the other mode is shown. */
	public static final class ExpandState {
		public final CycleExplorerView view;
		public final TreeViewer treeViewer;
		public final List usualExpands = new ArrayList();
		public final List reverseExpands = new ArrayList();

		ExpandState(CycleExplorerView view, TreeViewer treeViewer) {
			this.view = view;
			this.treeViewer = treeViewer;
		}

		void save() {
			// The expanded elements replace only the list of the mode in force; the other mode's
			// list is kept until that mode is saved again.
			List expands = view.isUseUsualMode() ? usualExpands : reverseExpands;
			expands.clear();
			expands.addAll(Arrays.asList(treeViewer.getExpandedElements()));
		}
	}

	public static final class ViewerSelectionListener implements ISelectionChangedListener {
		public final CycleExplorerView view;

		public ViewerSelectionListener(CycleExplorerView analyser) {
			super();
			this.view = analyser;
		}

		public void selectionChanged(SelectionChangedEvent event) {
			view.handleViewerSelection();
		}
	}

	public static final class ExplorerTreeViewer extends CycleTreeViewer {
		public final CycleExplorerView view;

		public ExplorerTreeViewer(CycleExplorerView analyser, Composite parent, int style) {
			super(parent, style);
			this.view = analyser;
		}

		@Override
		public void handleTreeExpand(TreeEvent event) {
			// The message is shown and painted before the superclass expands the node, then hidden
			// unless a children job is still running.
			view.directUpdateMessgaeBox("Show fetching children");
			super.handleTreeExpand(event);
			view.handleViewerSelection();
		}
	}
}
