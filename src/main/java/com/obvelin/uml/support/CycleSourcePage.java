/*
 * Builds a wizard page where the user picks one element from a tree of the workspace's Java model
 * and chooses between a classifier or package cycle kind. createControl lays out the tree and then
 * the radio group. The tree's filter hides non-source roots, empty packages and the projects
 * copied from the explorer view at construction. Each selection change runs updateStatus, which
 * records a single selected element, sets or clears the error and locks the package option for
 * types. Callers read the result through getSelectedElement and getCycleType.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.ui.editors.editmodel.options.CycleType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.wizards.TypedViewerFilter;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * 
 * Import Packages and classifiers wizard page As the cycle explorer View data
 */
public class CycleSourcePage extends WizardPage {

	private CycleExplorerView explorerView;

	private CycleType cycleType;

	private CycleTreeViewer treeViewer;

	private IJavaElement selectedElement;

	private Button classifierButton;
	private Button packagesButton;
	
	/**
	 * Filled once in the constructor by copying the explorer view's projects, so later changes to
	 * the view's own list are not seen by the tree filter.
	 */
	private final List projects = new ArrayList();
	
	public CycleSourcePage(CycleExplorerView explorerView, CycleType cycleType) {
		super("NewCycleDataProjectsPage");
		setTitle(CycleDataMessages.NewCycleDataProjectsPage_title);
		setMessage(CycleDataMessages.NewCycleDataProjectsPage_Messages);
		this.explorerView = explorerView;
		this.cycleType = cycleType;
		projects.addAll(explorerView.getProjects());
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginLeft = 3;
		gridLayout.marginRight = 3;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createTreeViewer(composite);
		createTypeGroup(composite);
		// The page starts incomplete; only a supported single selection in updateStatus can
		// complete it.
		setPageComplete(false);
		setControl(composite);
	}

	private void createTreeViewer(Composite parent) {
		treeViewer = new CycleTreeViewer(parent, SWT.MULTI
				| SWT.BORDER);
		treeViewer.getTree().setLayoutData(
				new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL));

		StandardJavaElementContentProvider provider = new StandardJavaElementContentProvider();
		ILabelProvider labelProvider = new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);

		// The superclass check drops anything that is not an IJavaElement, so the cast below holds
		// for every element that reaches it.
		ViewerFilter filter = new TypedViewerFilter(new Class[] { IJavaElement.class }) {
			
			@Override
			public boolean select(Viewer viewer, Object parent,	Object element) {
				if (!super.select(viewer, parent, element)) {					
					return false;
				}
				IJavaElement java = (IJavaElement) element;
				// Only source folders are shown; binary roots such as jars are hidden, and so is a
				// root whose kind cannot be read.
				if (java.getElementType() == IJavaElement.PACKAGE_FRAGMENT_ROOT) {
					try {
						if (((IPackageFragmentRoot) element).getKind() == IPackageFragmentRoot.K_SOURCE) {
							return true;
						} else {
							return false;
						}
					} catch (JavaModelException e) {
						return false;
					}
				}
				// A package whose children cannot be read is hidden as well.
				if (java.getElementType() == IJavaElement.PACKAGE_FRAGMENT) {
					try {
						// package Element type has child return true.
						return ((IPackageFragment) java).getChildren().length != 0;
					} catch (JavaModelException e) {
						return false;
					}
				}
				if (java.getElementType() == IJavaElement.JAVA_PROJECT) {
					IProject project = ((IJavaProject) java).getProject();
					// hide projects the explorer view already holds
					return !getSelectedProjects().contains(project);
				}				
				return true;
			}
		};
		treeViewer.addFilter(filter);
		treeViewer.setLabelProvider(labelProvider);
		treeViewer.setContentProvider(provider);
		setWorkspaceInput();
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateStatus();
			}
		});
	}

	private void setWorkspaceInput() {
		IWorkspaceRoot workspace = ResourcesPlugin.getWorkspace().getRoot();		
		treeViewer.setInput(JavaCore.create(workspace));
	}

	private void createTypeGroup(Composite parent) {
		// classifier package radio
		Group group = new Group(parent, SWT.NONE);
		group.setText(CycleDataMessages.NewCycleDataProjectsPage_Group_elementType);
		GridLayout layout = new GridLayout(1, false);
		layout.numColumns = 5;
		layout.marginLeft = 3;
		layout.marginRight = 3;
		group.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 5;  
		group.setLayoutData(data);

		classifierButton = new Button(group, SWT.RADIO);
		classifierButton.setText(CycleDataMessages.NewCycleDataProjectsPage_B_classifier);
		classifierButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Exactly one radio starts checked when cycleType is CLASSIFIER or PACKAGE; for any other
		// value neither is checked and getCycleType reports CLASSIFIER.
		classifierButton.setSelection(CycleType.CLASSIFIER.equals(cycleType));

		packagesButton = new Button(group, SWT.RADIO);
		packagesButton.setText(CycleDataMessages.NewCycleDataProjectsPage_B_packages);
		packagesButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		packagesButton.setSelection(CycleType.PACKAGE.equals(cycleType));
	}

	/**
	 * Turns the tree selection into page state: several items or none give an error, one item is
	 * stored and checked. For example, one source folder leaves status empty, enables the package
	 * radio and completes the page, while one package keeps the unsupported message and the page
	 * incomplete.
	 */
	private void updateStatus() {
		String status = "";
		TreeSelection selection = (TreeSelection) treeViewer.getSelection();
		// more item Selected..
		if (selection.toArray().length > 1) {
			status = CycleDataMessages.NewCycleDataProjectsPage_ErrorMsg_selected_more;
		} else if (selection.isEmpty()) {
			status = CycleDataMessages. NewCycleDataProjectsPage_ErrorMsg_selected_null;
		} else {
			// single item Selected
			this.selectedElement = (IJavaElement) selection.getFirstElement();
			if (!isSupported(selectedElement)) {
				status = CycleDataMessages. NewCycleDataProjectsPage_ErrorMsg_selected_unsupport;
			}
			// Runs even for unsupported elements; a type or compilation unit forces the classifier
			// radio and disables the package one until another kind of element is selected.
			switch (selectedElement.getElementType()) {
			case IJavaElement.TYPE:
			case IJavaElement.COMPILATION_UNIT:
				packagesButton.setEnabled(false);
				packagesButton.setSelection(false);
				classifierButton.setSelection(true);
				break;
			default:
				packagesButton.setEnabled(true);
				break;
			}
		}

		// An empty status becomes null so setErrorMessage clears any earlier error.
		if ("".equals(status)) {
			status = null;
		}

		setErrorMessage(status);
		setPageComplete(status == null || status.equals(""));
	}

	public IJavaElement getSelectedElement() {
		return this.selectedElement;
	}

	/**
	 * Only Java projects and package fragment roots pass; packages, compilation units and types
	 * appear in the tree but leave the page in error.
	 */
	private boolean isSupported(IJavaElement element) {
		if (element.getElementType() == IJavaElement.PACKAGE_FRAGMENT_ROOT || element.getElementType() == IJavaElement.JAVA_PROJECT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the radio at call time, so createControl must have built the buttons first; anything
	 * but the package radio checked gives CLASSIFIER.
	 */
	public CycleType getCycleType() {
		if (packagesButton.getSelection()) {
			return CycleType.PACKAGE;
		} else {
			return CycleType.CLASSIFIER;
		}
	}

	private List getSelectedProjects() {
		return projects;
	}
}
