/*
 * Builds and shows the dependency rows for one UML element. setInput finds the element's Java
 * types and gives each a top-level item with child rows drawn from the dependency parser. Each
 * child's supplier is recorded in a fresh DependencyCache. The roots list itself stays the
 * viewer's input. Expanding a top-level item the cache has not marked resolved queues it on a
 * DependencyResolveJob, and StatusListener shows progress until that job is idle again. One filter
 * rule decides both which kind rows the tree shows and the counts in the label; static accessors
 * give outside actions the viewer, the worker and an item's places of use.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.common.dependency.DependencyParserFactory;
import com.obvelin.uml.common.dependency.IAccessPoint;
import com.obvelin.uml.common.dependency.IDependencyParser;
import com.obvelin.uml.common.dependency.ISupplier;
import com.obvelin.uml.support.CycleTreeViewer;
import com.obvelin.uml.support.DependencyCache;
import com.obvelin.uml.support.DependencyItemCopyAction;
import com.obvelin.uml.support.DependencyLabelProvider;
import com.obvelin.uml.support.DependencyLabelUpdater;
import com.obvelin.uml.support.DependencyListener;
import com.obvelin.uml.support.DependencyResolveJob;
import com.obvelin.uml.support.DependencyViewSorters;
import com.obvelin.uml.support.ErrorLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The dependencies of one model element's Java types on other source types, as a table tree: source type, kind and
 * target, and below each (resolved in the background when the source is expanded) the places of use with their
 * lines. Targets in rejected packages are filtered out; the label above shows how many dependencies are shown.
 */
public class DependencyView extends AbstractView {

	public static final String ID = "com.obvelin.uml.std.external.DependencyView"; //$NON-NLS-1$

	private CycleTreeViewer viewer;

	/**
	 * Replaced on every setInput and handed to the worker, so items of an earlier input are no
	 * longer in the cache the worker uses.
	 */
	private DependencyCache cache = new DependencyCache();

	private DependencyResolveJob worker;

	private StatusListener listener;

	/**
	 * Never null, because setInput turns a null collection into an empty list;
	 * RejectedPackageFilter tests package names against it.
	 */
	private Collection rejectedPackages = Collections.EMPTY_LIST;

	/**
	 * This very list is the viewer's input; setInput clears and refills it in place.
	 */
	private final List<Item> roots = new ArrayList<Item>();

	/** Opens the view and shows the dependencies of the element's Java types in the project. */
	public static DependencyView show(Element element, IProject project, Collection rejectedPackages) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null)
			return null;
		try {
			// showView creates the part control if needed, so setInput finds the viewer and worker
			// in place.
			DependencyView view = (DependencyView) page.showView(ID);
			view.setInput(element, project, rejectedPackages);
			return view;
		} catch (PartInitException e) {
			ErrorLogger.logException(e);
			return null;
		}
	}

	@Override
	public void doCreatePartControl(Composite parent) {
		createViewer(parent);
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.COPY.getId(), new Action() {
			public void run() {
				// The copy works on the viewer's selection as it stands when the action runs.
				new DependencyItemCopyAction(DependencyView.this,
						((IStructuredSelection) viewer.getSelection()).toArray()).run();
			}
		});
		getSite().setSelectionProvider(viewer);
	}

	/** The status label and the table tree with its columns, sorters, filter and background resolver. */
	void createViewer(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		listener = new StatusListener(label);

		viewer = new CycleTreeViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Tree tree = viewer.getTree();
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		addColumn(tree, DependencyViewSorters.SOURCE_KEY, 250);
		addColumn(tree, DependencyViewSorters.TYPE_KEY, 150);
		// The target column has no sort key and therefore no click handler.
		addColumn(tree, null, 300);
		ViewerFilter filter = new RejectedPackageFilter();
		viewer.setContentProvider(new ItemContentProvider());
		// The label provider gets the same filter instance that the viewer applies.
		viewer.setLabelProvider(new DependencyLabelProvider(filter));
		viewer.addFilter(filter);
		viewer.addTreeListener(new org.eclipse.jface.viewers.ITreeViewerListener() {
			public void treeExpanded(org.eclipse.jface.viewers.TreeExpansionEvent event) {
				Item item = (Item) event.getElement();
				// Only top-level items are resolved, each once per cache; expanding any other row
				// queues nothing.
				if (item.isTopLevel() && !cache.isResolved(item))
					resolve(item);
			}

			public void treeCollapsed(org.eclipse.jface.viewers.TreeExpansionEvent event) {
			}
		});
		worker = new DependencyResolveJob(viewer);
		// The worker starts on whatever cache exists now, so data set before the control was built
		// is picked up.
		worker.setJobState(cache);
		worker.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				Display.getDefault().asyncExec(() -> {
					// done can fire while more work is still scheduled, so the status is stopped
					// only when getState reports NONE, checked on the display thread.
					if (worker.getState() == Job.NONE)
						listener.stopped();
				});
			}
		});
		viewer.setInput(roots);
	}

	private void addColumn(Tree tree, String sortKey, int width) {
		final TreeColumn column = new TreeColumn(tree, SWT.LEFT);
		column.setWidth(width);
		if (sortKey == null)
			return;
		column.addListener(SWT.Selection, event -> {
			// Clicking the column already sorted upward sorts it downward, and any other click
			// sorts upward: three clicks on one column give UP, DOWN, UP, and a newly clicked
			// column starts at UP.
			int direction = tree.getSortColumn() == column && tree.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP;
			tree.setSortColumn(column);
			tree.setSortDirection(direction);
			viewer.setSorter(DependencyViewSorters.getSorter(sortKey, direction));
		});
	}

	private void resolve(Item item) {
		// The status is marked computing before queuing, so the label says so by the time the job
		// runs.
		listener.started();
		worker.enqueue(item);
	}

	/** Shows the dependencies of the Java types the element stands for. */
	public void setInput(Element element, IProject project, Collection rejectedPackages) {
		this.rejectedPackages = rejectedPackages == null ? Collections.EMPTY_LIST : rejectedPackages;
		cache = new DependencyCache();
		roots.clear();
		IDependencyParser parser = DependencyParserFactory.createDependencyParser();
		IJavaProject javaProject = JavaCore.create(project);
		try {
			for (IType type : findTypes(javaProject, element)) {
				Item top = cache.createItem(type, null, null);
				top.topLevel = true;
				// Only the values of the parser's map are used; each supplier gives one child per
				// key of its access-point map, so a supplier used in two kinds yields two rows
				// with the same target.
				for (ISupplier supplier : parser.getDependencies(type, null, null).values()) {
					// findType returns null when the name is not found in the project; the child
					// then keeps a null target, which the filter lets through.
					IType target = javaProject.findType(supplier.getName());
					for (String nature : supplier.getAccessPointMap().keySet()) {
						Item child = cache.createItem(type, target, null);
						child.setNature(nature);
						cache.putSupplier(child, supplier);
						top.add(child);
					}
				}
				roots.add(top);
			}
		} catch (JavaModelException e) {
			ErrorLogger.logException(e);
		}
		// Before the part control exists nothing is pushed; createViewer later takes these same
		// roots and the current cache.
		if (viewer != null && !viewer.getControl().isDisposed()) {
			worker.setJobState(cache);
			viewer.setInput(roots);
			listener.update();
		}
	}

	/** The Java types of a model element: a classifier's type, or the top-level types of a package. */
	private static List<IType> findTypes(IJavaProject project, Element element) throws JavaModelException {
		List<IType> types = new ArrayList<IType>();
		// Only named elements have a Java name; anything else yields an empty list.
		if (!(element instanceof NamedElement))
			return types;
		String name = javaName((NamedElement) element);
		// A UML package maps to the same-named fragment in every source root, taking all top-level
		// types of its compilation units; binary roots are skipped.
		if (element instanceof org.eclipse.uml2.uml.Package) {
			for (IPackageFragmentRoot root : project.getPackageFragmentRoots()) {
				IPackageFragment fragment = root.getPackageFragment(name);
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE && fragment.exists()) {
					for (ICompilationUnit unit : fragment.getCompilationUnits())
						Collections.addAll(types, unit.getTypes());
				}
			}
		} else {
			// Any other named element is looked up as a type by its Java name; if none is found
			// the list stays empty.
			IType type = project.findType(name);
			if (type != null)
				types.add(type);
		}
		return types;
	}

	/** The Java name of a model element: its qualified name without the model, with dots. */
	private static String javaName(NamedElement element) {
		String qualified = element.getQualifiedName();
		int first = qualified == null ? -1 : qualified.indexOf("::"); //$NON-NLS-1$
		// The first segment, the model, is dropped and the remaining separators become dots, so
		// Model::a::b::C gives a.b.C; a null qualified name, or one without a separator, falls
		// back to the plain name.
		return first < 0 ? element.getName() : qualified.substring(first + 2).replace("::", "."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static Object getActionContext(DependencyView view) {
		return view.viewer == null ? null : view.viewer.getControl();
	}

	public static CycleTreeViewer getViewer(DependencyView view) {
		return view.viewer;
	}

	/** The places of use of a dependency item's kind. */
	public static Collection getAccessPoints(DependencyView view, Item item) {
		// Items with no recorded supplier, or whose kind is missing from the supplier's map, give
		// an empty list.
		ISupplier supplier = view.cache.getSupplier(item);
		if (supplier == null)
			return Collections.EMPTY_LIST;
		Collection<IAccessPoint> points = supplier.getAccessPointMap().get(item.getNature());
		return points == null ? Collections.EMPTY_LIST : points;
	}

	public static Job getWorker(DependencyView view) {
		return view.worker;
	}

	@Override
	public void dispose() {
		// Cancelling the worker stops background resolution once the view is closed.
		if (worker != null)
			worker.cancel();
		super.dispose();
	}

	/** A row of the view: a source type, a dependency of one kind on a target, or one place of use. */
	public static class Item {
		public static final int TOP_LEVEL_CONTAINER = 0;
		public static final int NATURE_LEVEL_CONTAINER = 1;
		public static final int OFFSET_LEVEL_CONTAINER = 2;

		public IJavaElement source;
		public IJavaElement subSource;
		public IJavaElement target;
		public Color color;
		public String sourceFullName;
		public String targetFullName;

		private boolean topLevel;
		private String nature = ""; //$NON-NLS-1$
		private IAccessPoint accessPoint;
		private final List<Item> children = new ArrayList<Item>();

		public int getType() {
			// The top-level flag wins; otherwise an item with a place of use is an offset row, and
			// one without is a kind row.
			if (topLevel)
				return TOP_LEVEL_CONTAINER;
			return accessPoint != null ? OFFSET_LEVEL_CONTAINER : NATURE_LEVEL_CONTAINER;
		}

		public boolean isTopLevel() {
			return topLevel;
		}

		/**
		 * Child access is guarded by the item's lock, and the returned array is a snapshot that
		 * later adds leave unchanged.
		 */
		public synchronized Item[] getChildren() {
			return children.toArray(new Item[children.size()]);
		}

		public synchronized int size() {
			return children.size();
		}

		public synchronized void add(Item item) {
			children.add(item);
		}

		public String getNature() {
			return nature;
		}

		public void setNature(String nature) {
			this.nature = nature;
		}

		public IAccessPoint getAccessPoint() {
			return accessPoint;
		}

		public void setAccessPoint(IAccessPoint accessPoint) {
			this.accessPoint = accessPoint;
		}
	}

	/** Counts the shown and all dependencies and tells whether places of use are being resolved. */
	public final class StatusListener implements DependencyListener {
		public final Label label;
		public int filtered;
		public int unfiltered;
		public boolean computing;

		StatusListener(Label label) {
			this.label = label;
		}

		public void started() {
			computing = true;
			update();
		}

		public void stopped() {
			computing = false;
			update();
		}

		void update() {
			// Only the kind rows directly under each root are counted: five rows, two of them
			// targeting rejected packages, give unfiltered 5 and filtered 3.
			filtered = 0;
			unfiltered = 0;
			// A fresh filter is used, so the counts follow the current rejected packages.
			ViewerFilter filter = new RejectedPackageFilter();
			for (Item root : roots) {
				for (Item child : root.getChildren()) {
					unfiltered++;
					if (filter.select(viewer, root, child))
						filtered++;
				}
			}
			// The label is rewritten at once, on the calling thread.
			new DependencyLabelUpdater(this).run();
		}
	}

	private final class RejectedPackageFilter extends ViewerFilter {
		@Override
		public boolean select(Viewer viewer, Object parent, Object element) {
			Item item = (Item) element;
			// Top-level and place-of-use rows always pass, as does a kind row whose target is not
			// a type, a null target included.
			if (item.getType() != Item.NATURE_LEVEL_CONTAINER || !(item.target instanceof IType))
				return true;
			// The target's package name is tested as a plain element of the rejected collection.
			return !rejectedPackages.contains(((IType) item.target).getPackageFragment().getElementName());
		}
	}

	private static final class ItemContentProvider implements ITreeContentProvider {
		public Object[] getElements(Object input) {
			return ((List) input).toArray();
		}

		public Object[] getChildren(Object parent) {
			return ((Item) parent).getChildren();
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			// An item shows an expander only while it already holds children.
			return ((Item) element).size() > 0;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
}
